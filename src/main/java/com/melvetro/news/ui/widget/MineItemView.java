/*
 * Builds a row from XML attributes that holds an optional left icon, a title, optional right text
 * and an optional right image. The two-argument constructor first reads the MineItem attributes
 * into fields. initView then inflates the row layout and applies those fields to its child views.
 * After that, setTitle and setRightText update the texts directly.
 */
package com.melvetro.news.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvetro.news.R;

public class MineItemView extends FrameLayout {

    private String title;
    private String rightText;
    private boolean showRightImage = false;
    private ImageView leftImage;
    private ImageView rightImage;
    private int leftImageRes;
    private Context context;

    private TextView titleView;
    private TextView rightTextView;
    private ColorStateList titleColor;
    private boolean showRightText;
    private View notifyDot;
    private boolean showDivider;

    /**
     * Setting right text always makes its view visible, even when itemShowRightText was false or
     * left at its default.
     */
    public void setRightText(String rightText) {
        this.rightText = rightText;
        if (rightTextView.getVisibility() != VISIBLE) {
            rightTextView.setVisibility(VISIBLE);
        }
        rightTextView.setText(this.rightText);
    }

    public void setTitle(String title) {
        this.title = title;
        titleView.setText(title);
    }

    /**
     * Delegates with null attributes, so each field keeps its default: no title, no left icon, and
     * the right text hidden.
     */
    public MineItemView(Context context) {
        this(context, null);
        this.context = context;
    }


    public MineItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources = getResources();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MineItem);
        titleColor = resources.getColorStateList(R.color.text3);
        try {
            if (typedArray.hasValue(R.styleable.MineItem_itemTitle)) {
                title = typedArray.getString(R.styleable.MineItem_itemTitle);
            }
            if (typedArray.hasValue(R.styleable.MineItem_itemRightText)) {
                rightText = typedArray.getString(R.styleable.MineItem_itemRightText);
            }
            if (typedArray.hasValue(R.styleable.MineItem_itemShowRightImage)) {
                // The fallback of true is never used, because hasValue has already confirmed that
                // the attribute exists.
                showRightImage = typedArray.getBoolean(R.styleable.MineItem_itemShowRightImage, true);
            }
            if (typedArray.hasValue(R.styleable.MineItem_itemLeftIcon)) {
                leftImageRes = typedArray.getResourceId(R.styleable.MineItem_itemLeftIcon, 0);
            }
            if (typedArray.hasValue(R.styleable.MineItem_itemTitleColor)) {
                titleColor = typedArray.getColorStateList(R.styleable.MineItem_itemTitleColor);
            }
            // Both are read without hasValue, so an absent attribute gives false.
            showRightText = typedArray.getBoolean(R.styleable.MineItem_itemShowRightText, false);
            showDivider = typedArray.getBoolean(R.styleable.MineItem_itemShowDivider, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Recycled after the try block, so the array is released even when reading an attribute
        // throws and the exception is only printed.
        typedArray.recycle();
        initView();
    }

    private void initView() {
        try {
            LayoutInflater.from(getContext()).inflate(R.layout.view_mine_item, this);
            titleView = (TextView) findViewById(R.id.view_set_tvtitle);
            titleView.setTextColor(titleColor);
            leftImage = (ImageView) findViewById(R.id.view_set_imgleft);
            rightImage = (ImageView) findViewById(R.id.view_set_imgright);
            rightTextView = (TextView) findViewById(R.id.view_set_edit);
            notifyDot = findViewById(R.id.iv_notify);

            // Set before the texts so that non-empty right text can still show the view. For
            // example, with itemShowRightText false and itemRightText set, this line first hides
            // the view and setRightText then reveals it.
            rightTextView.setVisibility(showRightText ? VISIBLE : GONE);

            if (!(title == null || title.isEmpty())) {
                setTitle(title);
            }
            if (!(rightText == null || rightText.isEmpty())) {
                setRightText(rightText);
            }
            // A resource id of 0 means no itemLeftIcon was given, so the icon view is set to GONE.
            if (leftImageRes > 0) {
                leftImage.setImageResource(leftImageRes);
                leftImage.setVisibility(VISIBLE);
            } else {
                leftImage.setVisibility(GONE);
            }

            // The image is only ever made visible here; when showRightImage is false it keeps the
            // visibility set in the layout file.
            if (showRightImage) {
                rightImage.setVisibility(VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
