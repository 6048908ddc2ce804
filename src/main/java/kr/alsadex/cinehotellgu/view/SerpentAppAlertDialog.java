package kr.alsadex.cinehotellgu.view;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 기본 경고 화면.
 */
public class SerpentAppAlertDialog extends AlertDialog.Builder {

    private Context m_Context;

    /**
     * 화면에 표시하는 Title String
     */
    private String m_strTitle;

    /**
     * 화면에 표시하는 기본 Message String
     */
    private String m_strMessage;

    /**
     * SerpentAppAlertDialog 생성자
     * @param context
     * @param themeResId
     */
    public SerpentAppAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The context is also handed to the builder; this copy is kept for the subclass's own use
        // and lives as long as the builder.
        m_Context = context;
    }

    /**
     * SerpentAppAlertDialog 생성자
     * @param context
     */
    public SerpentAppAlertDialog(Context context) {
        super(context);
        m_Context = context;
    }

}
