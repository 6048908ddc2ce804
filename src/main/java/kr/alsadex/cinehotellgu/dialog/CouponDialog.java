/*
 * Shows a borderless dialog where a coupon code is typed into four text fields and then confirmed
 * with a button. Each field passes focus to the next when the keyboard's next action fires, when
 * the field is tapped, or when its text reaches four characters. The fourth field passes focus to
 * the confirm button, which hides the soft keyboard as it gains focus. The caller sets the confirm
 * click listener before the view is built and, once the button is pressed, reads the joined code
 * with getCouponNumber.
 */
package kr.alsadex.cinehotellgu.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import kr.alsadex.cinehotellgu.R;

public class CouponDialog extends DialogFragment{

    /**
     * These view references are filled in onCreateView, so they stay null until the dialog's view
     * has been created.
     */
    private ViewGroup llMovieListCoupon;
    private ViewGroup flMovieListCoupon1;
    private EditText etMovieListCoupon1;
    private ViewGroup flMovieListCoupon2;
    private EditText etMovieListCoupon2;
    private ViewGroup flMovieListCoupon3;
    private EditText etMovieListCoupon3;
    private ViewGroup flMovieListCoupon4;
    private EditText etMovieListCoupon4;
    private ViewGroup flMovieListCouponConfirmButton;
    /**
     * Holds the confirm button listener, which onCreateView reads only once; it is null if
     * setCouponClickListener was never called.
     */
    View.OnClickListener onClickListener;
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Title removal has to be requested before the dialog's window receives content, and that
        // happens after this method returns the view.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the inflated layout's own drawing visible
        // around the coupon fields.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        View view = inflater.inflate(R.layout.coupon_dialog, container);

        llMovieListCoupon = (ViewGroup)view.findViewById(R.id.llMovieListCoupon);
        flMovieListCoupon1 = (ViewGroup)view.findViewById(R.id.flMovieListCoupon1);
        etMovieListCoupon1 = (EditText)view.findViewById(R.id.etMovieListCoupon1);
        flMovieListCoupon2 = (ViewGroup)view.findViewById(R.id.flMovieListCoupon2);
        etMovieListCoupon2 = (EditText)view.findViewById(R.id.etMovieListCoupon2);
        flMovieListCoupon3 = (ViewGroup)view.findViewById(R.id.flMovieListCoupon3);
        etMovieListCoupon3 = (EditText)view.findViewById(R.id.etMovieListCoupon3);
        flMovieListCoupon4 = (ViewGroup)view.findViewById(R.id.flMovieListCoupon4);
        etMovieListCoupon4 = (EditText)view.findViewById(R.id.etMovieListCoupon4);
        flMovieListCouponConfirmButton = (ViewGroup)view.findViewById(R.id.flMovieListCouponConfirmButton);

        // Returning false leaves the editor action unconsumed, so the default handling of the
        // action still runs after focus has moved.
        etMovieListCoupon1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    etMovieListCoupon2.requestFocus();
                }
                return false;
            }
        });
        // A tap on the first field sends focus straight on to the second field.
        etMovieListCoupon1.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                etMovieListCoupon2.requestFocus();
            }
        });
        etMovieListCoupon1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only an exact length of four advances focus. Typing the fourth character of 1234
                // moves focus on, but a change that leaves three or five characters does not.
                // Deleting from five characters back to four also advances.
                if(s.length() == 4) {
                    etMovieListCoupon2.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The second field uses the same chaining as the first, one step further along, handing
        // focus to the third field.
        etMovieListCoupon2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    etMovieListCoupon3.requestFocus();
                }
                return false;
            }
        });
        etMovieListCoupon2.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                etMovieListCoupon3.requestFocus();
            }
        });
        etMovieListCoupon2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() == 4) {
                    etMovieListCoupon3.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The third field hands focus to the fourth in the same three ways.
        etMovieListCoupon3.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    etMovieListCoupon4.requestFocus();
                }
                return false;
            }
        });
        etMovieListCoupon3.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                etMovieListCoupon4.requestFocus();
            }
        });
        etMovieListCoupon3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() == 4) {
                    etMovieListCoupon4.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The last field hands focus to the confirm button instead of another field, and the
        // button's focus listener then hides the keyboard.
        etMovieListCoupon4.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    flMovieListCouponConfirmButton.requestFocus();
                }
                return false;
            }
        });
        etMovieListCoupon4.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                flMovieListCouponConfirmButton.requestFocus();
            }
        });
        etMovieListCoupon4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() == 4) {
                    flMovieListCouponConfirmButton.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        flMovieListCouponConfirmButton.setOnFocusChangeListener(new View.OnFocusChangeListener(){

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The keyboard is hidden only when the button gains focus; losing focus leaves the
                // keyboard as it is.
                if(hasFocus == true){
                    InputMethodManager inputManager = (InputMethodManager)
                            getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                    // The button's window token picks the window whose soft input is hidden, and
                    // flag 0 asks for no special hide behaviour.
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });
        // The listener field is read here, so setCouponClickListener must be called before the
        // view is created; a later call does not reach the button.
        flMovieListCouponConfirmButton.setOnClickListener(onClickListener);
        return view;
    }

    /**
     * Stores the confirm button listener so that onCreateView can attach it.
     */
    public void setCouponClickListener(View.OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

    /**
     * Joins the four fields in order with no separator: ABCD, 1234, EFGH and 5678 give
     * ABCD1234EFGH5678. The view must already exist, since the fields are null before
     * onCreateView.
     */
    public String getCouponNumber(){
        return etMovieListCoupon1.getText().toString()+etMovieListCoupon2.getText().toString()+etMovieListCoupon3.getText().toString()+etMovieListCoupon4.getText().toString();
    }
}
