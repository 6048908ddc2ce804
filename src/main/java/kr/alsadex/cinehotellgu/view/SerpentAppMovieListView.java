/*
 * Builds one horizontal movie row for a focus-driven screen: a title, a RecyclerView of movies, a
 * hidden detail panel and, in coupon mode, four code fields with a confirm button. setViewData
 * installs the adapter and forwards its detail-toggle and focus events to the registered
 * SerpentAppMovieListListener. setDetailViewData fills the panel from one JSON array element and
 * stores it as the current movie. The thumbnail click and the coupon confirm later read that
 * movie's CONTENT_ID. The XML attribute movieCouponVisible, read once during construction, decides
 * whether the panel starts playback from the thumbnail or collects a 16-character coupon.
 */
package kr.alsadex.cinehotellgu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kr.alsadex.cinehotellgu.R;
import kr.alsadex.cinehotellgu.adapter.SerpentAppMovieListAdapter;
import kr.alsadex.cinehotellgu.module.GlideApp;
import kr.alsadex.cinehotellgu.util.AndroidUtils;
import kr.alsadex.cinehotellgu.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Compound LinearLayout that inflates its own layout as a single child, so every sub-view is
 * reached through the fields filled by setViewId, not through this view directly.
 */
public class SerpentAppMovieListView extends LinearLayout {
    /**
     * The mExample* fields are only stored and returned by their getters and setters; no layout or
     * drawing code shown here reads them.
     */
    private String mExampleString;
    private int mExampleColor = Color.RED;
    private float mExampleDimension = 0;
    private Drawable mExampleDrawable;

    /**
     * Row title from the movieTitle attribute; it is null when the attribute is absent, and
     * setText then shows nothing.
     */
    private String mTitle;
    /**
     * Fixed at construction by loadAttributes; it selects coupon mode and changes what the
     * thumbnail click, focus entry and setDetailViewData do.
     */
    private boolean mCouponVisible;

    private TextPaint mTextPaint;
    private float mTextWidth;
    private float mTextHeight;

    /**
     * Movie currently shown in the detail panel, null until setDetailViewData succeeds; the
     * thumbnail click and confirm button do nothing while it is null.
     */
    private JSONObject currentDetailMovieInfo;
    /**
     * Index into the array last passed to setDetailViewData; setDefaultData resets it to 0.
     */
    private int currentDetailMoviePosition;

    private TextView tvMovieListTitle;
    /**
     * Focus sentinel: when it gains focus, focus is redirected to the last movie in the list.
     */
    private ViewGroup flMovieListEndCheck;
    private RecyclerView rvMovieList;
    private ViewGroup llMovieListDetail;
    private ViewGroup flMovieListDetailThumbnail;
    private ImageView ivMovieListDetailThumbnail;
    private TextView tvMovieListDetailTitle;
    private ViewGroup flMovieListDetailUp19Old;
    private ViewGroup flMovieListDetailCoupon;
    private TextView tvMovieListDetailInfoDirector;
    private TextView tvMovieListDetailInfoGenre;
    private TextView tvMovieListDetailInfoSynopsis;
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
     * Horizontal LinearLayoutManager created in setUpDefaultObject; the focus helpers use it to
     * scroll before looking up view holders.
     */
    private RecyclerView.LayoutManager mMovieListLayoutManager;
    /**
     * Null until setViewData runs, so the sentinel focus listener and setFocusToFirstItem need
     * setViewData to have been called first.
     */
    private SerpentAppMovieListAdapter mMovieListAdapter;

    /**
     * Optional outside receiver; each callback checks it for null, so events are dropped until
     * setSerpentAppMovieListListener is called.
     */
    private SerpentAppMovieListListener serpentAppMovieListListener;

    public SerpentAppMovieListView(Context context) {
        super(context);
        init(null, 0);
    }

    public SerpentAppMovieListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public SerpentAppMovieListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Shared by all three constructors; the order matters because listeners need the view fields,
     * and setUpDefaultObject needs both the fields and the loaded attributes.
     */
    private void init(AttributeSet attrs, int defStyle) {
        // Inflates with attachToRoot false and adds the view explicitly, so the layout root keeps
        // its own layout params inside this LinearLayout.
        View viewLayout = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_serpent_app_movie_list, this, false);
        addView(viewLayout);

        setViewId(viewLayout);
        setListener();
        setDefaultData();

        // Load attributes
        loadAttributes(attrs, defStyle);

        // Must follow loadAttributes, because it reads mCouponVisible and mTitle to set coupon
        // visibility, thumbnail focusability and the title text.
        setUpDefaultObject();

        invalidateTextPaintAndMeasurements();
    }

    /**
     * Caches every child view the listeners and data setters use; a missing id in the layout would
     * leave a field null and fail later in setListener.
     */
    protected void setViewId(View viewLayout) {
        tvMovieListTitle = (TextView) viewLayout.findViewById(R.id.tvMovieListTitle);
        flMovieListEndCheck = (ViewGroup) viewLayout.findViewById(R.id.flMovieListEndCheck);
        rvMovieList = (RecyclerView) viewLayout.findViewById(R.id.rvMovieList);
        llMovieListDetail = (ViewGroup) viewLayout.findViewById(R.id.llMovieListDetail);
        flMovieListDetailThumbnail = (ViewGroup) viewLayout.findViewById(R.id.flMovieListDetailThumbnail);
        ivMovieListDetailThumbnail = (ImageView) viewLayout.findViewById(R.id.ivMovieListDetailThumbnail);
        tvMovieListDetailTitle = (TextView) viewLayout.findViewById(R.id.tvMovieListDetailTitle);
        flMovieListDetailUp19Old = (ViewGroup) viewLayout.findViewById(R.id.flMovieListDetailUp19Old);
        flMovieListDetailCoupon = (ViewGroup) viewLayout.findViewById(R.id.flMovieListDetailCoupon);
        tvMovieListDetailInfoDirector = (TextView) viewLayout.findViewById(R.id.tvMovieListDetailInfoDirector);
        tvMovieListDetailInfoGenre = (TextView) viewLayout.findViewById(R.id.tvMovieListDetailInfoGenre);
        tvMovieListDetailInfoSynopsis = (TextView) viewLayout.findViewById(R.id.tvMovieListDetailInfoSynopsis);
        llMovieListCoupon = (ViewGroup) viewLayout.findViewById(R.id.llMovieListCoupon);
        flMovieListCoupon1 = (ViewGroup) viewLayout.findViewById(R.id.flMovieListCoupon1);
        etMovieListCoupon1 = (EditText) viewLayout.findViewById(R.id.etMovieListCoupon1);
        flMovieListCoupon2 = (ViewGroup) viewLayout.findViewById(R.id.flMovieListCoupon2);
        etMovieListCoupon2 = (EditText) viewLayout.findViewById(R.id.etMovieListCoupon2);
        flMovieListCoupon3 = (ViewGroup) viewLayout.findViewById(R.id.flMovieListCoupon3);
        etMovieListCoupon3 = (EditText) viewLayout.findViewById(R.id.etMovieListCoupon3);
        flMovieListCoupon4 = (ViewGroup) viewLayout.findViewById(R.id.flMovieListCoupon4);
        etMovieListCoupon4 = (EditText) viewLayout.findViewById(R.id.etMovieListCoupon4);
        flMovieListCouponConfirmButton = (ViewGroup) viewLayout.findViewById(R.id.flMovieListCouponConfirmButton);
    }

    /**
     * Wires focus navigation for remote or keyboard input: the sentinel jumps to the last item,
     * the coupon fields chain 1→2→3→4→confirm, and any detail control that gains focus reports
     * notifyFocusToDetail.
     */
    protected void setListener() {
        flMovieListEndCheck.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocused) {
                if (hasFocused) {
                    // Scrolls first so the last item's view holder can be created; the lookup is
                    // posted with zero delay so it runs after the pending layout pass, when
                    // findViewHolderForAdapterPosition can find it.
                    rvMovieList.getLayoutManager().scrollToPosition(mMovieListAdapter.getItemCount()-1);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ViewGroup viewGroup = (ViewGroup) ((SerpentAppMovieListAdapter.SerpentAppMovieListViewHolder) rvMovieList.findViewHolderForAdapterPosition(mMovieListAdapter.getItemCount()-1)).mHoldView.findViewById(R.id.flMovieListAdapterThumbnail);
                            viewGroup.requestFocus();
                        }
                    }, 0);
                }
            }
        });

        flMovieListDetailThumbnail.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocused) {
                // Mirrors focus into the selected state so the frame's selector drawable can
                // highlight it.
                view.setSelected(hasFocused);

                if (hasFocused && serpentAppMovieListListener != null) {
                    serpentAppMovieListListener.notifyFocusToDetail();
                }
            }
        });

        flMovieListDetailThumbnail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback starts only outside coupon mode; in coupon mode the thumbnail is also
                // made unfocusable by setUpDefaultObject, so the coupon controls take its place.
                if (serpentAppMovieListListener != null && currentDetailMovieInfo != null && !mCouponVisible) {
                    try {
                        // getString throws JSONException when CONTENT_ID is missing, and the
                        // exception is only printed, so the click then has no effect.
                        serpentAppMovieListListener.startMovie(currentDetailMovieInfo.getString("CONTENT_ID"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        etMovieListCoupon1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the IME action to its default handling as well; moving
                // focus here only makes sure NEXT lands on the second field.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    etMovieListCoupon2.requestFocus();
                }
                return false;
            }
        });

        // A click on the first field moves focus straight on to the second field.
        etMovieListCoupon1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                etMovieListCoupon2.requestFocus();
            }
        });

        etMovieListCoupon1.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Auto-advances once the field holds exactly 4 characters, e.g. typing the fourth
                // digit of "1234" jumps to field 2; pasting 5 characters at once gives length 5
                // and does not advance.
                if (s.length() == 4) {
                    etMovieListCoupon2.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etMovieListCoupon1.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocused) {
                // Highlights the wrapping frame rather than the EditText itself, so the frame's
                // background shows which part of the code is active.
                flMovieListCoupon1.setSelected(hasFocused);

                if (hasFocused && serpentAppMovieListListener != null) {
                    serpentAppMovieListListener.notifyFocusToDetail();
                }
            }
        });

        // Field 2 follows the same rules as field 1 but advances to field 3.
        etMovieListCoupon2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    etMovieListCoupon3.requestFocus();
                }
                return false;
            }
        });

        etMovieListCoupon2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                etMovieListCoupon3.requestFocus();
            }
        });

        etMovieListCoupon2.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 4) {
                    etMovieListCoupon3.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etMovieListCoupon2.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocused) {
                flMovieListCoupon2.setSelected(hasFocused);

                if (hasFocused && serpentAppMovieListListener != null) {
                    serpentAppMovieListListener.notifyFocusToDetail();
                }
            }
        });

        // Field 3 follows the same rules and advances to field 4.
        etMovieListCoupon3.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    etMovieListCoupon4.requestFocus();
                }
                return false;
            }
        });

        etMovieListCoupon3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                etMovieListCoupon4.requestFocus();
            }
        });

        etMovieListCoupon3.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 4) {
                    etMovieListCoupon4.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etMovieListCoupon3.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocused) {
                flMovieListCoupon3.setSelected(hasFocused);

                if (hasFocused && serpentAppMovieListListener != null) {
                    serpentAppMovieListListener.notifyFocusToDetail();
                }
            }
        });

        // The last field hands focus to the confirm button instead of another field.
        etMovieListCoupon4.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    flMovieListCouponConfirmButton.requestFocus();
                }
                return false;
            }
        });

        etMovieListCoupon4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                flMovieListCouponConfirmButton.requestFocus();
            }
        });

        etMovieListCoupon4.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A fourth character in the last field moves focus to confirm, so four groups of
                // four can be entered and confirmed without extra navigation.
                if (s.length() == 4) {
                    flMovieListCouponConfirmButton.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etMovieListCoupon4.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocused) {
                flMovieListCoupon4.setSelected(hasFocused);

                if (hasFocused && serpentAppMovieListListener != null) {
                    serpentAppMovieListListener.notifyFocusToDetail();
                }
            }
        });

        // The confirm frame shows focus through its selected state and reports focus entering the
        // detail area, like the other detail controls.
        flMovieListCouponConfirmButton.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocused) {
                view.setSelected(hasFocused);

                if (hasFocused && serpentAppMovieListListener != null) {
                    serpentAppMovieListListener.notifyFocusToDetail();
                }
            }
        });

        flMovieListCouponConfirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (serpentAppMovieListListener != null && currentDetailMovieInfo != null) {
                    // Joins the four fields in order with no separator; for example "1111",
                    // "2222", "3333" and "4444" give "1111222233334444".
                    String userInputCoupon = etMovieListCoupon1.getText().toString() + etMovieListCoupon2.getText().toString() + etMovieListCoupon3.getText().toString() + etMovieListCoupon4.getText().toString();

                    // Only the total length is checked, so a 5+3+4+4 split also passes as 16
                    // characters; content and character type are left to approvalCoupon.
                    if (userInputCoupon.length() == 16) {
                        try {
                            serpentAppMovieListListener.approvalCoupon(currentDetailMovieInfo.getString("CONTENT_ID"), userInputCoupon);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Any other total, including empty fields, shows a long toast asking the
                        // user to check the coupon number, and approvalCoupon is not called.
                        AndroidUtils.showToast(getContext(), "쿠폰 번호를 다시 확인해주세요.", Toast.LENGTH_LONG);
                    }
                }
            }
        });
    }

    /**
     * Clears the current-movie state so the thumbnail and confirm actions stay inert until a movie
     * has been shown.
     */
    private void setDefaultData() {
        currentDetailMovieInfo = null;
        currentDetailMoviePosition = 0;
    }

    protected void loadAttributes(AttributeSet attrs, int defStyle) {
        // Reads the SerpentAppMovieListView styleable with defStyle as the default style
        // attribute; the TypedArray is recycled right after the two reads, as the API requires.
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SerpentAppMovieListView, defStyle, 0);

        mTitle = a.getString(R.styleable.SerpentAppMovieListView_movieTitle);
        // Coupon mode is off by default when the attribute is not set.
        mCouponVisible = a.getBoolean(R.styleable.SerpentAppMovieListView_movieCouponVisible, false);

        a.recycle();
    }

    /**
     * Applies the loaded attributes to the inflated views and creates the layout manager; the
     * detail panel always starts hidden until the adapter reports showDetail.
     */
    protected void setUpDefaultObject() {
        if (mCouponVisible) {
            llMovieListCoupon.setVisibility(VISIBLE);
            flMovieListDetailCoupon.setVisibility(VISIBLE);

            // With the thumbnail unfocusable, focus cannot land on it in coupon mode, which
            // matches setFocusToDetailFirstItem sending focus to the first coupon field instead.
            flMovieListDetailThumbnail.setFocusable(false);
        } else {
            llMovieListCoupon.setVisibility(GONE);
            flMovieListDetailCoupon.setVisibility(GONE);

            flMovieListDetailThumbnail.setFocusable(true);
        }

        tvMovieListTitle.setText(mTitle);
        llMovieListDetail.setVisibility(GONE);

        // setHasFixedSize tells RecyclerView that adapter changes will not change its own size, so
        // it can skip a full relayout of itself on item updates.
        rvMovieList.setHasFixedSize(true);
        mMovieListLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rvMovieList.setLayoutManager(mMovieListLayoutManager);

        mTextPaint = new TextPaint();
        mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
    }

    private void invalidateTextPaintAndMeasurements() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Replaces any earlier listener; passing null silences every callback.
     */
    public void setSerpentAppMovieListListener(SerpentAppMovieListListener serpentAppMovieListListener) {
        this.serpentAppMovieListListener = serpentAppMovieListListener;
    }

    /**
     * Sets the movie list data and hooks up the adapter's listener.
     * @param jsonArray the movie list.
     */
    public void setViewData(JSONArray jsonArray) {
        // Each call builds a new adapter and drops the old one together with its listener, so the
        // list content is replaced, not appended.
        mMovieListAdapter = new SerpentAppMovieListAdapter(jsonArray, getContext());
        rvMovieList.setAdapter(mMovieListAdapter);

        // The adapter passes in the item's position, its thumbnail frame and its arrow image, so
        // this view only toggles the panel and leaves placing it to the outside listener.
        mMovieListAdapter.setSerpentAppMovieListAdapterListener(new SerpentAppMovieListAdapter.SerpentAppMovieListAdapterListener() {
            @Override
            public void showDetail(int _moviePosition, ViewGroup _flThumbnail, ImageView ivDetailArrow) {
                // Toggles the detail panel: a second showDetail while it is visible hides it and
                // the item's detail arrow, with no listener call.
                if (llMovieListDetail.getVisibility() == VISIBLE) {
                    llMovieListDetail.setVisibility(GONE);
                    ivDetailArrow.setVisibility(GONE);
                } else {
                    llMovieListDetail.setVisibility(VISIBLE);

                    if (serpentAppMovieListListener != null) {
                        // Only the opening path notifies the listener, with the item position,
                        // arrow, panel and thumbnail, so the listener can fill the panel and mark
                        // the item; setDetailViewData is the setter provided for filling it.
                        serpentAppMovieListListener.notifySelectionChanged(_moviePosition, ivDetailArrow, llMovieListDetail, _flThumbnail);
                    }
                }
            }

            @Override
            public void notifyFocusChanged(int _moviePosition) {
                // The list position is dropped here; the outside listener only learns that focus
                // moved within the list.
                if (serpentAppMovieListListener != null) {
                    serpentAppMovieListListener.notifyFocusChangedOnList();
                }
            }
        });
    }

    /**
     * Loads one movie into the detail panel; the array is passed in rather than kept, so the
     * caller must pass the same data it gave setViewData for the positions to match.
     */
    public void setDetailViewData(JSONArray jsonArray, int _moviePosition) {
        try {
            // Throws JSONException for an out-of-range index or a non-object element; the
            // exception is caught below, so nothing changes in that case.
            JSONObject jsonObject = jsonArray.getJSONObject(_moviePosition);
            // State is updated before any field is read, so a missing key such as TITLE leaves
            // this movie as current while the panel still shows the earlier texts.
            currentDetailMovieInfo = jsonObject;
            currentDetailMoviePosition = _moviePosition;

            tvMovieListDetailTitle.setText(jsonObject.getString("TITLE"));
            // The age badge shows only when GRADE equals the string "18"; any other value, such as
            // "15", hides it.
            flMovieListDetailUp19Old.setVisibility((jsonObject.getString("GRADE").equals("18"))?VISIBLE:GONE);

            // Builds "label value  /  label value" text with only the labels in bold, e.g. the
            // director label, the DIRECTOR value, then the cast label and the STARRING value.
            SpannableStringBuilder strDirector = new SpannableStringBuilder();
            strDirector.append(StringUtils.convertFontBold("감독  "));
            strDirector.append(jsonObject.getString("DIRECTOR"));
            strDirector.append(StringUtils.convertFontBold("  /  출연  "));
            strDirector.append(jsonObject.getString("STARRING"));

            tvMovieListDetailInfoDirector.setText(strDirector);

            SpannableStringBuilder strGenre = new SpannableStringBuilder();
            strGenre.append(StringUtils.convertFontBold("장르  "));
            strGenre.append(jsonObject.getString("GENRE"));
            strGenre.append(StringUtils.convertFontBold("  /  상영시간  "));
            strGenre.append(jsonObject.getString("RUNNING_TIME"));

            tvMovieListDetailInfoGenre.setText(strGenre);
            tvMovieListDetailInfoSynopsis.setText(jsonObject.getString("STORY"));

            // The poster URL comes from POST_PATH; default_img appears while it loads and also if
            // it fails, and fitCenter scales it to fit inside the thumbnail without cropping.
            GlideApp.with(getContext())
                    .load(jsonObject.getString("POST_PATH"))
                    .placeholder(R.drawable.default_img)
                    .error(R.drawable.default_img)
                    .fitCenter()
                    .into(ivMovieListDetailThumbnail);

            // Clearing runs on every movie change, so a partly typed code never carries over to
            // another movie; setText("") also fires the text watchers with length 0, which does
            // not advance focus.
            if (mCouponVisible) {
                // Coupon input Reset
                etMovieListCoupon1.setText("");
                etMovieListCoupon2.setText("");
                etMovieListCoupon3.setText("");
                etMovieListCoupon4.setText("");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets the example string attribute value.
     *
     * @return The example string attribute value.
     */
    public String getExampleString() {
        return mExampleString;
    }

    /**
     * Sets the view's example string attribute value.
     *
     * @param exampleString The example string attribute value to use.
     */
    public void setExampleString(String exampleString) {
        mExampleString = exampleString;
        // Stores the value and calls invalidateTextPaintAndMeasurements, whose body is empty, so
        // nothing on screen changes.
        invalidateTextPaintAndMeasurements();
    }

    /**
     * Gets the example color attribute value.
     *
     * @return The example color attribute value.
     */
    public int getExampleColor() {
        return mExampleColor;
    }

    /**
     * Sets the view's example color attribute value.
     *
     * @param exampleColor The example color attribute value to use.
     */
    public void setExampleColor(int exampleColor) {
        mExampleColor = exampleColor;
        invalidateTextPaintAndMeasurements();
    }

    /**
     * Gets the example dimension attribute value.
     *
     * @return The example dimension attribute value.
     */
    public float getExampleDimension() {
        return mExampleDimension;
    }

    /**
     * Sets the view's example dimension attribute value.
     *
     * @param exampleDimension The example dimension attribute value to use.
     */
    public void setExampleDimension(float exampleDimension) {
        mExampleDimension = exampleDimension;
        invalidateTextPaintAndMeasurements();
    }

    /**
     * Gets the example drawable attribute value.
     *
     * @return The example drawable attribute value.
     */
    public Drawable getExampleDrawable() {
        return mExampleDrawable;
    }

    /**
     * Sets the view's example drawable attribute value.
     *
     * @param exampleDrawable The example drawable attribute value to use.
     */
    public void setExampleDrawable(Drawable exampleDrawable) {
        mExampleDrawable = exampleDrawable;
    }

    /**
     * Callbacks for the screen that hosts this row: list and detail focus changes, panel opening
     * with the views involved, playback by content id, and coupon submission with the 16-character
     * code.
     */
    public interface SerpentAppMovieListListener {
        void notifySelectionChanged(int _moviePosition, ImageView _ivDetailArrow, ViewGroup _llDetail, ViewGroup _flThumbnail);
        void notifyFocusChangedOnList();
        void notifyFocusToDetail();
        void startMovie(String _contentId);
        void approvalCoupon(String _contentId, String _couponNumber);
    }

    /**
     * Removes the focus selection on the movie list.
     */
    public void removeSelection() {
        // Clears list focus and hides the panel; the item's detail arrow is left as it is, unlike
        // the toggle in showDetail, which hides both.
        rvMovieList.clearFocus();
        llMovieListDetail.setVisibility(GONE);
    }

    /**
     * Sets the focus on the first item of the movie list.
     */
    public void setFocusToFirstItem() {
        // Asks the parent to treat this view as its focused child, then scrolls to item 0 and
        // posts the focus request so it runs after layout has bound that item's view holder.
        getParent().requestChildFocus(this, this);
        rvMovieList.getLayoutManager().scrollToPosition(0);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Requires setViewData to have run with at least one item; otherwise the adapter
                // or the view holder lookup is null when this runs.
                ViewGroup viewGroup = (ViewGroup) ((SerpentAppMovieListAdapter.SerpentAppMovieListViewHolder) rvMovieList.findViewHolderForAdapterPosition(0)).mHoldView.findViewById(R.id.flMovieListAdapterThumbnail);
                viewGroup.requestFocus();
            }
        }, 0);
    }

    /**
     * Sets the focus on the viewGroup of the movie list.
     */
    public void setFocusOn() {
        // Only moves the parent's focused-child pointer to this row; no item inside the list is
        // focused.
        getParent().requestChildFocus(this, this);
    }

    /**
     * Sets the focus on the first item of the shown detail view.
     */
    public void setFocusToDetailFirstItem() {
        // Does nothing while the panel is hidden; otherwise it focuses the first coupon field in
        // coupon mode or the thumbnail otherwise, matching the focusability set in
        // setUpDefaultObject.
        if (llMovieListDetail.getVisibility() == VISIBLE) {
            if (mCouponVisible) {
                etMovieListCoupon1.requestFocus();
            } else {
                flMovieListDetailThumbnail.requestFocus();
            }
        }
    }
}
