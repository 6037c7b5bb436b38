/*
 * Composite button that inflates its layout into itself, finds an icon and two text views, and
 * fills them from XML attributes when either constructor calls init. The icon is tinted gray and
 * made partly transparent. The setters later replace the label, mileage or icon, and
 * setImageResource applies the same tint.
 */
package org.valdelio.cmar_android.src.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.valdelio.cmar_android.src.R;

/**
 * Custom button view created for each detail button
 * uses R.layout.btn_detail_layout layout
 * uses R.styleable.DetailButton attributes for customization
 *
 */
public class DetailButton extends RelativeLayout {
	
	/**
	 * Kept to reach the inflater and resources; init casts it to Activity.
	 */
	private Context mContext;
	
	private RelativeLayout rlBackground;
	private ImageView imgIcon;
	private TextView txtLabel;
	private TextView txtMilage;
	
	public DetailButton(Context context, AttributeSet attr){
		super(context,attr);
		mContext = context;
		init(attr);
	}

	public DetailButton(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		mContext = context;
		init(attr);
	}

	/**
	 * Must run after super so findViewById can search the children just inflated into this view.
	 */
	private void init(AttributeSet attr) {		
		((Activity)mContext).getLayoutInflater().inflate(R.layout.btn_detail_layout, this);

		imgIcon = (ImageView)findViewById(R.id.imgBtnIcon);
		txtLabel = (TextView)findViewById((R.id.txtBtnText));
		txtMilage = (TextView)findViewById((R.id.txtMilage));
		
		TypedArray ary = getContext().obtainStyledAttributes(attr, R.styleable.DetailButton);
		
		// Attributes are read by index in R.styleable.DetailButton order: 0 icon, 1 label, 2
		// mileage.
		Drawable logo = ary.getDrawable(0);
		// mutate gives this drawable its own state, so the tint and alpha do not change other
		// users of the same resource.
		logo = logo.mutate();
		logo.setColorFilter(Color.parseColor("#888888"), PorterDuff.Mode.SRC_ATOP);
		// Alpha runs from 0 to 255, so 88 is about a third opaque.
		logo.setAlpha(88);
		 
		imgIcon.setImageDrawable(logo);
		txtLabel.setText(ary.getString(1));
		txtMilage.setText(ary.getString(2));
		
		//Set some default params
		ViewGroup.LayoutParams params = imgIcon.getLayoutParams();
		// These values are in pixels.
		params.height=40;
		params.width=40;
		imgIcon.setLayoutParams(params);
		
		// Returns the TypedArray to the shared pool, so it must not be read after this.
		ary.recycle();
	}
	
	//Getters & Setters
	
	public ImageView getIcon() {
		return imgIcon;
	}

	public void setIcon(ImageView imgIcon) {
		this.imgIcon = imgIcon;
	}	
	
	public void setText(String text){
		txtLabel.setText(text);
	}
	
	public void setMilage(String milage){
		txtMilage.setText(milage);
	}	

	/**
	 * Applies the same gray tint and alpha as init, so icons set later match.
	 */
	public void setImageResource(int imageResID){
		Drawable logo = mContext.getResources().getDrawable(imageResID);
		logo = logo.mutate();
		logo.setColorFilter(Color.parseColor("#888888"), PorterDuff.Mode.SRC_ATOP);
		logo.setAlpha(88);
		
		imgIcon.setImageDrawable(logo);
	}	
}
