/*
 * A custom LinearLayout inflates a movie-category layout into itself and routes focus and clicks
 * on its content frame to an optional listener. It also sets coupon visibility, title text and
 * initial focus from XML attributes. The constructor steps must run in order: view lookups need
 * the inflated layout, listeners need the found frames, default setup needs the loaded attributes,
 * and measurement needs the paint that default setup creates. The category's selection state is
 * the content frame's own selected flag, which focus, callers and the getters all share.
 */
package kr.alsadex.cinehotellgu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.alsadex.cinehotellgu.R;

/**
 * 영화 메인의 카테고리 View 클래스
 */
public class SerpentAppMovieCategoryView extends LinearLayout {

    private TextView tvMovieCategoryTitle;
    private String mCategoryTitle;
    private TextPaint mTextPaint;
    private float mTextWidth;
    /**
     * Set from the paint's font-metrics bottom, which is the distance below the baseline.
     */
    private float mTextHeight;
    /**
     * May be null; each callback is guarded by a null check, so events before a listener is set
     * are dropped.
     */
    private SerpentAppMovieCategoryListener serpentAppMovieCategoryListener;
    private boolean mCategoryCouponVisible;
    private boolean mCategoryDefaultSelected;
    private ViewGroup flMovieCategoryContent;
    private ViewGroup flMovieCategoryCoupon;

    /**
     * The callbacks carry no arguments, so a listener must keep its own reference to know which
     * category fired.
     */
    public interface SerpentAppMovieCategoryListener{
        void notifyFocusChanged();
        void notifyClick();
        void notifySelectionChanged();
    }

    public SerpentAppMovieCategoryView(Context context) {
        super(context);
        init(null, 0);
    }

    public SerpentAppMovieCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public SerpentAppMovieCategoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot false and then calling addView makes the layout's root the
        // single child of this view.
        View view = inflater.inflate(R.layout.view_serpent_app_movie_category,this,false);
        this.addView(view);
        setViewId(view);
        setListener();
        // Load attributes
        loadAttributes(attrs, defStyle);
        // Set up a defulat object
        setUpDefaultObject();
        // Update TextPaint and text measurements from attributes
        invalidateTextPaintAndMeasurements();
    }

    protected void setViewId(View view){
        flMovieCategoryContent = (ViewGroup) view.findViewById(R.id.flMovieCategoryContent);
        tvMovieCategoryTitle = (TextView) view.findViewById(R.id.tvMovieCategoryTitle);
        flMovieCategoryCoupon = (ViewGroup) view.findViewById(R.id.flMovieCategoryCoupon);
    }

    protected void setListener(){
        flMovieCategoryContent.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus changes state; losing focus leaves the frame selected until
                // removeSelection is called.
                if(hasFocus){
                    // Category 선택 표시
                    v.setSelected(true);
                    if(serpentAppMovieCategoryListener!=null){
                        serpentAppMovieCategoryListener.notifyFocusChanged();
                    }
                }
            }
        });
        flMovieCategoryContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Category 클릭
                if(serpentAppMovieCategoryListener!=null){
                    serpentAppMovieCategoryListener.notifyClick();
                }
            }
        });
    }

    protected void loadAttributes(AttributeSet attrs, int defStyle) {
        // The TypedArray must be recycled after the last read, as at the end of this method.
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.SerpentAppMovieCategoryView, defStyle, 0);

        // A missing title yields null.
        mCategoryTitle = a.getString(R.styleable.SerpentAppMovieCategoryView_categoryTitle);

        // Both flags default to false, so a view with no attributes hides its coupon and takes no
        // initial focus.
        mCategoryCouponVisible = a.getBoolean(R.styleable.SerpentAppMovieCategoryView_categoryCouponVisible,
                false);

        mCategoryDefaultSelected = a.getBoolean(R.styleable.SerpentAppMovieCategoryView_categoryDefaultSelected,
                false);

        a.recycle();
    }

    /**
     * 초기 객체의 텍스트와 cupon Visibility 셋팅
     * coupon visibility true: visible , false:gone
     */
    protected void setUpDefaultObject(){
        // cupon Visibility
        if(mCategoryCouponVisible){
            flMovieCategoryCoupon.setVisibility(VISIBLE);
        }else{
            flMovieCategoryCoupon.setVisibility(GONE);
        }

        // 카테고리 타이틀 텍스트
        tvMovieCategoryTitle.setText(mCategoryTitle);

        // 카테고리 첫 포커스
        if(mCategoryDefaultSelected){
            // This runs during construction, before any listener can be set, so if focus is
            // granted the frame only becomes selected and no notifyFocusChanged is delivered.
            flMovieCategoryContent.requestFocus();
        }

        // The paint is created only here, so invalidateTextPaintAndMeasurements would hit a null
        // paint if it ran first.
        mTextPaint = new TextPaint();
        mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
    }

    /**
     * mTextPaint 의 폰트 정보에서 텍스트 높이를 구한다.
     */
    private void invalidateTextPaintAndMeasurements() {
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        mTextHeight = fontMetrics.bottom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 위/아래쪽 패딩과 Content 영역 구하기.
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        // For example, a width of 100 with left and right padding of 10 each gives a content width
        // of 80.
        int contentWidth = getWidth() - paddingLeft - paddingRight;
        int contentHeight = getHeight() - paddingTop - paddingBottom;

    }

    public void setSerpentAppMovieCategoryListener(SerpentAppMovieCategoryListener serpentAppMovieCategoryListener){
        this.serpentAppMovieCategoryListener = serpentAppMovieCategoryListener;
    }

    /**
     * 현재 카테고리 이름을 반환한다.
     * @return String
     */
    public String getTitle() {
        return mCategoryTitle;
    }

    /**
     * category 타이틀을 설정한다.
     * @param mCategoryTitle
     */
    public void setTitle(String mCategoryTitle) {
        this.mCategoryTitle = mCategoryTitle;
        // The measurement uses only the paint's font metrics, so a new title leaves the stored
        // height unchanged.
        invalidateTextPaintAndMeasurements();
    }

    /**
     * category 의 선택 해제
     */
    public void removeSelection(){
        // Changes the selected flag directly, without firing any listener callback.
        flMovieCategoryContent.setSelected(false);
    }

    /**
     * category 선택한다.
     */
    public void setSelectionToCategory(){
        flMovieCategoryContent.setSelected(true);
    }

    /**
     * Category 포커스 설정
     */
    public void setFocusToCategory(){
        // If focus is granted, the focus listener selects the frame and notifies any listener.
        flMovieCategoryContent.requestFocus();

    }

    /**
     * 카테고리가 선택됐는지 체크
     * @return boolean
     */
    public boolean getCategorySelected(){
        // Reports the frame's current flag, whether set by focus or by the selection methods.
        return flMovieCategoryContent.isSelected();
    }

    public boolean getCategoryDefaultSelected(){
        // Returns the value loaded from XML, not whether the category is selected now.
        return mCategoryDefaultSelected;
    }

}
