/*
 * Shows four radio buttons from one layout as a single-choice bar and reports the chosen position,
 * 0 to 3, to an optional listener. The constructor inflates the layout, makes this view the click
 * handler of all four buttons and enlarges the first one's text. onClick compares the tapped
 * button with selectedIndex and, only when they differ, stores the new index, calls the listener
 * and restyles all four buttons. Checked state, color and size are set by hand for every button on
 * each change, so they stay in step with selectedIndex.
 */
package com.lanlatro.roadparking.tianjin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.lanlatro.roadparking.tianjin.R;

/**
 *类说明：区域筛选view
 */
public class GroupRadioBar extends LinearLayout implements View.OnClickListener{

	/**
	 * Text sizes in sp for an unselected and the selected button; the selected one is drawn 2sp
	 * larger.
	 */
	private final float normalTextSize=12f;
	private final float selectedTextSize=14f;
	
	/**
	 * Bound in initView; positions 0 to 3 in onClick map to these four buttons in order.
	 */
	private RadioButton areaRadio1 = null;
	private RadioButton areaRadio2 = null;
	private RadioButton areaRadio3 = null;
	private RadioButton areaRadio4 = null;

	/**
	 * Position of the current button, 0 to 3; starts at 0 to match the first button being enlarged
	 * in initView.
	 */
	private int selectedIndex = 0;
	/**
	 * Null until setOnSelectListener is called; onClick checks for null before each call.
	 */
	private OnSelectListener onSelectListener = null;
	
	/**
	 * Receives the new position, 0 for area_radio1 up to 3 for area_radio4, and only when it
	 * changes.
	 */
	public interface OnSelectListener{
		public void onSelect(int index);
	}
	
	public GroupRadioBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView(){
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as root attaches the inflated children to this LinearLayout, so the
		// returned view is this bar and the lookups below search inside it.
		View view = inflater.inflate(R.layout.view_group_radio, this);
		areaRadio1 = (RadioButton) view.findViewById(R.id.area_radio1);
		areaRadio2 = (RadioButton) view.findViewById(R.id.area_radio2);
		areaRadio3 = (RadioButton) view.findViewById(R.id.area_radio3);
		areaRadio4 = (RadioButton) view.findViewById(R.id.area_radio4);
		
		areaRadio1.setOnClickListener(this);
		areaRadio2.setOnClickListener(this);
		areaRadio3.setOnClickListener(this);
		areaRadio4.setOnClickListener(this);
		
		// Only the size marks the first button as selected here; colors are first set by onClick
		// on a change.
		areaRadio1.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedTextSize);
		areaRadio2.setTextSize(TypedValue.COMPLEX_UNIT_SP, normalTextSize);
		areaRadio3.setTextSize(TypedValue.COMPLEX_UNIT_SP, normalTextSize);
		areaRadio4.setTextSize(TypedValue.COMPLEX_UNIT_SP, normalTextSize);
	}
	
	@Override
	public void onClick(View v) {
		// Dispatch is by view id, so one listener serves all four buttons; any other id falls
		// through every branch and does nothing.
		int id = v.getId();
		if( id == R.id.area_radio1 ){
			// A tap on the already selected button does nothing, so the listener is not called
			// twice for the same position; e.g. tapping area_radio1 right after start leaves
			// selectedIndex at 0 and fires nothing.
			if( selectedIndex != 0 ){
				selectedIndex = 0 ;
				// The listener runs before the buttons are restyled, so during the callback the
				// bar still shows the previous selection.
				if( onSelectListener != null ){
					onSelectListener.onSelect(selectedIndex);
				}
				
				// All four are set on each change so exactly one button stays checked.
				areaRadio1.setChecked(true);
				areaRadio2.setChecked(false);
				areaRadio3.setChecked(false);
				areaRadio4.setChecked(false);
				
				areaRadio1.setTextColor(getResources().getColor(R.color.black));
				areaRadio2.setTextColor(getResources().getColor(R.color.gray));
				areaRadio3.setTextColor(getResources().getColor(R.color.gray));
				areaRadio4.setTextColor(getResources().getColor(R.color.gray));
				
				areaRadio1.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedTextSize);
				areaRadio2.setTextSize(TypedValue.COMPLEX_UNIT_SP, normalTextSize);
				areaRadio3.setTextSize(TypedValue.COMPLEX_UNIT_SP, normalTextSize);
				areaRadio4.setTextSize(TypedValue.COMPLEX_UNIT_SP, normalTextSize);
			}
		}else if( id == R.id.area_radio2 ){
			if( selectedIndex != 1 ){
				selectedIndex = 1 ;
				if( onSelectListener != null ){
					onSelectListener.onSelect(selectedIndex);
				}
				
				areaRadio1.setChecked(false);
				areaRadio2.setChecked(true);
				areaRadio3.setChecked(false);
				areaRadio4.setChecked(false);
				
				areaRadio1.setTextColor(getResources().getColor(R.color.gray));
				areaRadio2.setTextColor(getResources().getColor(R.color.black));
				areaRadio3.setTextColor(getResources().getColor(R.color.gray));
				areaRadio4.setTextColor(getResources().getColor(R.color.gray));
				
				areaRadio1.setTextSize(TypedValue.COMPLEX_UNIT_SP, normalTextSize);
				areaRadio2.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedTextSize);
				areaRadio3.setTextSize(TypedValue.COMPLEX_UNIT_SP, normalTextSize);
				areaRadio4.setTextSize(TypedValue.COMPLEX_UNIT_SP, normalTextSize);
			}
		}else if( id == R.id.area_radio3 ){
			if( selectedIndex != 2 ){
				selectedIndex = 2 ;
				if( onSelectListener != null ){
					onSelectListener.onSelect(selectedIndex);
				}
				
				areaRadio1.setChecked(false);
				areaRadio2.setChecked(false);
				areaRadio3.setChecked(true);
				areaRadio4.setChecked(false);
				
				areaRadio1.setTextColor(getResources().getColor(R.color.gray));
				areaRadio2.setTextColor(getResources().getColor(R.color.gray));
				areaRadio3.setTextColor(getResources().getColor(R.color.black));
				areaRadio4.setTextColor(getResources().getColor(R.color.gray));
				
				areaRadio1.setTextSize(TypedValue.COMPLEX_UNIT_SP, normalTextSize);
				areaRadio2.setTextSize(TypedValue.COMPLEX_UNIT_SP, normalTextSize);
				areaRadio3.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedTextSize);
				areaRadio4.setTextSize(TypedValue.COMPLEX_UNIT_SP, normalTextSize);
			} 
		}else if( id == R.id.area_radio4 ){
			if( selectedIndex != 3 ){
				selectedIndex = 3 ;
				if( onSelectListener != null ){
					onSelectListener.onSelect(selectedIndex);
				}
				
				areaRadio1.setChecked(false);
				areaRadio2.setChecked(false);
				areaRadio3.setChecked(false);
				areaRadio4.setChecked(true);
				
				areaRadio1.setTextColor(getResources().getColor(R.color.gray));
				areaRadio2.setTextColor(getResources().getColor(R.color.gray));
				areaRadio3.setTextColor(getResources().getColor(R.color.gray));
				areaRadio4.setTextColor(getResources().getColor(R.color.black));
				
				areaRadio1.setTextSize(TypedValue.COMPLEX_UNIT_SP, normalTextSize);
				areaRadio2.setTextSize(TypedValue.COMPLEX_UNIT_SP, normalTextSize);
				areaRadio3.setTextSize(TypedValue.COMPLEX_UNIT_SP, normalTextSize);
				areaRadio4.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedTextSize);
			}
		}
	}

	/**
	 * Replaces any earlier listener; with null, taps still restyle the buttons but notify no one.
	 */
	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

}
