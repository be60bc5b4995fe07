/*
 * A compound button made of an image and a text view, inflated from a layout into this
 * LinearLayout. Custom XML attributes size the image and style the text when the view is built.
 * Public setters forward to the two children, and setEnabled keeps both children in step with the
 * parent.
 */
package com.renrodex.mytime.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrodex.mytime.R;

public class ImageTextButton extends LinearLayout{

	private ImageView mImageView;
	private TextView mTextView;
	
	/**
	 * No layout is inflated here, so both child fields stay null and every method that touches
	 * them needs one of the other constructors.
	 */
	public ImageTextButton(Context context) {
		super(context);
	}
	
	public ImageTextButton(Context context, AttributeSet attrs){
		this(context, attrs, R.layout.image_text_button);
	}
	
	/**
	 * The layout passed in must contain an ImageView with id imageview and a TextView with id
	 * textview.
	 */
	public ImageTextButton(Context context, AttributeSet attrs, int layoutId) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(layoutId, this, true);
		
		mImageView = (ImageView)findViewById(R.id.imageview);
		mTextView = (TextView)findViewById(R.id.textview);
		
		// A non-clickable image does not take clicks for itself, so taps on it reach this button.
		mImageView.setClickable(false);
		
		TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.ImageTextButton);
		
		if(typeArray != null) {
			// Only attributes actually set in XML are visited. If imageWidth and imageMinWidth are
			// both given, whichever is visited later decides the minimum width.
			int count = typeArray.getIndexCount();
			
			for(int i=0; i<count; i++) {
				int index = typeArray.getIndex(i);
				
				switch(index) {
				// imageSpacing has no case and is ignored.
				case R.styleable.ImageTextButton_imageBackground:
					Drawable background = typeArray.getDrawable(index);
					mImageView.setBackgroundDrawable(background);
					break;
					
				// Width sets both bounds so the image is held at that size; for example, 48px
				// gives a max of 48 and a min of 48. ImageView honours the max only when
				// adjustViewBounds is on, which is not set here.
				case R.styleable.ImageTextButton_imageWidth:
					int imageWidth = typeArray.getDimensionPixelSize(index, LayoutParams.WRAP_CONTENT);
					mImageView.setMaxWidth(imageWidth);
					mImageView.setMinimumWidth(imageWidth);
					break;
					
				case R.styleable.ImageTextButton_imageHeight:
					int imageHeight = typeArray.getDimensionPixelSize(index, LayoutParams.WRAP_CONTENT);
					mImageView.setMaxHeight(imageHeight);
					mImageView.setMinimumHeight(imageHeight);
					break;
					
					
				case R.styleable.ImageTextButton_imageMinWidth:
					int imageMinWidth = typeArray.getDimensionPixelSize(index, LayoutParams.WRAP_CONTENT);
					mImageView.setMinimumWidth(imageMinWidth);
					break;
					
				case R.styleable.ImageTextButton_imageMinHeight:
					int imageMinHeight = typeArray.getDimensionPixelSize(index, LayoutParams.WRAP_CONTENT);
					mImageView.setMinimumHeight(imageMinHeight);
					break;
					
				case R.styleable.ImageTextButton_imageMaxWidth:
					int imageMaxWidth = typeArray.getDimensionPixelSize(index, LayoutParams.WRAP_CONTENT);
					mImageView.setMaxWidth(imageMaxWidth);
					break;
					
				case R.styleable.ImageTextButton_imageMaxHeight:
					int imageMaxHeight = typeArray.getDimensionPixelSize(index, LayoutParams.WRAP_CONTENT);
					mImageView.setMaxHeight(imageMaxHeight);
					break;
					
				case R.styleable.ImageTextButton_text:
					mTextView.setText(typeArray.getText(index));
					break;
					
				case R.styleable.ImageTextButton_textSize:
					// The value is already converted to pixels, so COMPLEX_UNIT_PX keeps it from
					// being scaled again; for example, 12sp at a scale of 2 becomes 24px and is
					// applied as 24px.
					float textSize = typeArray.getDimensionPixelSize(index, 24);
					mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
					break;
					
				case R.styleable.ImageTextButton_textColor:
					mTextView.setTextColor(typeArray.getColorStateList(index));
					break;
					
				case R.styleable.ImageTextButton_hint:
					mTextView.setHint(typeArray.getText(index));
					break;
				}
			}
			
			// The TypedArray goes back to the shared pool here and must not be read afterwards.
			typeArray.recycle();
		}
	}
	
	/**
	 * Passing the state to the children lets their state-list drawables and colors show the
	 * disabled look.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		mImageView.setEnabled(enabled);
		mTextView.setEnabled(enabled);
	}
	
	/**
	 * Sets the image's background, not its source, matching how the imageBackground attribute is
	 * applied.
	 */
	public void setImgViewResource(int resId){
		mImageView.setBackgroundResource(resId);
	}
	
	public void setText(int resId){
		mTextView.setText(resId);
	}
	
	public void setText(String text){
		mTextView.setText(text);
	}
	
	public String getText(){
		return mTextView.getText().toString();
	}
	
	public void setImageViewVisibility(int visibility) {
		mImageView.setVisibility(visibility);
	}
	
	public void setTextViewVisibility(int visibility) {
		mTextView.setVisibility(visibility);
	}
	
	/**
	 * The int is applied as a packed ARGB color, not looked up as a resource, so a color resource
	 * must be resolved before calling this.
	 */
	public void setTextColor(int resId){
		mTextView.setTextColor(resId);
	}
	
}
