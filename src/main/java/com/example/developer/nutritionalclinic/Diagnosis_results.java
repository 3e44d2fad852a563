/*
 * Shows a five-row assessment of blood values, one row per position in a list passed in the
 * launching intent. onCreate binds three labels (High, Normal, Low) and one image for each row. It
 * then hands each list item's blood value to the method for the row at that item's index. Each row
 * method makes at most one of its three labels visible, and shows the image only for 偏高 or 偏低. The
 * home button closes the screen.
 */
package com.example.developer.nutritionalclinic;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.developer.nutritionalclinic.vo.DiagnosisResultVO;
import com.jaldania.litesdk.android.CommonFile.Enums;
import com.jaldania.litesdk.android.utils.ActionBarUtil;

import java.util.List;

/**
 * Holds only view references; every value shown comes from the intent read in onCreate.
 */
public class Diagnosis_results extends ActionBarActivity {

	/**
	 * Each row has a High/Normal/Low label triple, and the row methods keep at most one label of a
	 * triple visible.
	 */
	private TextView mfastingHigh,mfastingNormal,mfastingLow;
	private TextView mbreakfastHigh,mbreakfastNormal,mbreakfastLow;
	private TextView mlunchHigh,mlunchNormal,mlunchLow;
	private TextView msupperHigh,msupperNormal,msupperLow;
	private TextView msupper22High,msupper22Normal,msupper22Low;
	
	/**
	 * One image per row, in the same order as the label rows; it is visible only when that row's
	 * value is 偏高 or 偏低.
	 */
	private ImageView mfastingImg,mbreakFastImg,mlunchImg,msupperImg,msupper22Img;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diagnosis_results);
		// Enables the up button, whose android.R.id.home click is handled in
		// onOptionsItemSelected.
		ActionBarUtil.setActionBar(getSupportActionBar(), "评估结果", true, this);		
		
		// In every row the layout ids ending tv1, tv2 and tv3 are bound to High, Normal and Low in
		// that order, so swapping them in the layout swaps what each value shows.
		mfastingHigh = (TextView)findViewById(R.id.fasting_tv1);
		mfastingNormal = (TextView)findViewById(R.id.fasting_tv2);
		mfastingLow = (TextView)findViewById(R.id.fasting_tv3);
		mbreakfastHigh = (TextView)findViewById(R.id.breakfast_tv1);
		mbreakfastNormal = (TextView)findViewById(R.id.breakfast_tv2);
		mbreakfastLow = (TextView)findViewById(R.id.breakfast_tv3);
		mlunchHigh = (TextView)findViewById(R.id.lunch_tv1);
		mlunchNormal = (TextView)findViewById(R.id.lunch_tv2);
		mlunchLow = (TextView)findViewById(R.id.lunch_tv3);
		msupperHigh = (TextView)findViewById(R.id.supper_tv1);
		msupperNormal = (TextView)findViewById(R.id.supper_tv2);
		msupperLow = (TextView)findViewById(R.id.supper_tv3);	
		msupper22High = (TextView)findViewById(R.id.supper22_tv1);
		msupper22Normal = (TextView)findViewById(R.id.supper22_tv2);
		msupper22Low = (TextView)findViewById(R.id.supper22_tv3);
		
		// imageView1 to imageView5 follow the row order fasting, breakfast, lunch, supper,
		// supper22.
		mfastingImg = (ImageView)findViewById(R.id.imageView1);
		mbreakFastImg = (ImageView)findViewById(R.id.imageView2);
		mlunchImg= (ImageView)findViewById(R.id.imageView3);
		msupperImg = (ImageView)findViewById(R.id.imageView4);
		msupper22Img = (ImageView)findViewById(R.id.imageView5);		
		
		
		List<DiagnosisResultVO> vos;
		// The extra must hold a serializable list of DiagnosisResultVO under the key "vo". The
		// cast is unchecked, so a list of another element type fails only when an item is read.
		vos = (List<DiagnosisResultVO>) this.getIntent().getSerializableExtra("vo");
		
		// The position in the list picks the row, not any field of the item. A three-item list
		// fills fasting, breakfast and lunch and leaves both supper rows as the layout defines
		// them. Items past index 4 match no case and are ignored.
		for(int i =0; i<vos.size(); i++){
		
			switch(i){
			case 0:
				setFastingVisiable(vos.get(i).getBlood_value());
				break;
			case 1:
				setBreakFastVisiable(vos.get(i).getBlood_value());
				break;
			case 2:
				setLunchVisiable(vos.get(i).getBlood_value());
				break;
			case 3:
				setSupperVisiable(vos.get(i).getBlood_value());
				break;
			case 4:
				setSupper22Visiable(vos.get(i).getBlood_value());
				break;
			}
		}
		
	}

	/**
	 * Sets the fasting row from one blood value. Switching on a null enum throws
	 * NullPointerException, so each item must carry a value.
	 */
	private void setFastingVisiable(Enums.BoolValue blood_value){
		
		switch (blood_value) {
		case 偏高:
			// INVISIBLE keeps the view's space, so the rows do not shift when labels are hidden.
			mfastingHigh.setVisibility(View.VISIBLE);
			mfastingNormal.setVisibility(View.INVISIBLE);
			mfastingLow.setVisibility(View.INVISIBLE);
			mfastingImg.setVisibility(View.VISIBLE);
			break;
		case 正常:
			mfastingHigh.setVisibility(View.INVISIBLE);
			mfastingNormal.setVisibility(View.VISIBLE);
			mfastingLow.setVisibility(View.INVISIBLE);
			mfastingImg.setVisibility(View.INVISIBLE);
			break;
		case 偏低:
			mfastingHigh.setVisibility(View.INVISIBLE);
			mfastingNormal.setVisibility(View.INVISIBLE);
			mfastingLow.setVisibility(View.VISIBLE);
			mfastingImg.setVisibility(View.VISIBLE);
			break;
		// 无效 hides all three labels and the image, leaving the row blank but still holding its
		// space.
		case 无效:
			mfastingHigh.setVisibility(View.INVISIBLE);
			mfastingNormal.setVisibility(View.INVISIBLE);
			mfastingLow.setVisibility(View.INVISIBLE);
			mfastingImg.setVisibility(View.INVISIBLE);
			break;
		}		
		
	}
	
	/**
	 * Same mapping as setFastingVisiable, applied to the breakfast row.
	 */
	private void setBreakFastVisiable(Enums.BoolValue blood_value){
		
		switch (blood_value) {
		case 偏高:
			mbreakfastHigh.setVisibility(View.VISIBLE);
			mbreakfastNormal.setVisibility(View.INVISIBLE);
			mbreakfastLow.setVisibility(View.INVISIBLE);
			mbreakFastImg.setVisibility(View.VISIBLE);
			break;
		case 正常:
			mbreakfastHigh.setVisibility(View.INVISIBLE);
			mbreakfastNormal.setVisibility(View.VISIBLE);
			mbreakfastLow.setVisibility(View.INVISIBLE);
			mbreakFastImg.setVisibility(View.INVISIBLE);
			break;
		case 偏低:
			mbreakfastHigh.setVisibility(View.INVISIBLE);
			mbreakfastNormal.setVisibility(View.INVISIBLE);
			mbreakfastLow.setVisibility(View.VISIBLE);
			mbreakFastImg.setVisibility(View.VISIBLE);
			break;
		case 无效:
			mbreakfastHigh.setVisibility(View.INVISIBLE);
			mbreakfastNormal.setVisibility(View.INVISIBLE);
			mbreakfastLow.setVisibility(View.INVISIBLE);
			mbreakFastImg.setVisibility(View.INVISIBLE);
			break;
		}		
		
	}
	
	/**
	 * Same mapping as setFastingVisiable, applied to the lunch row.
	 */
	private void setLunchVisiable(Enums.BoolValue blood_value){
		
		switch (blood_value) {
		case 偏高:
			mlunchHigh.setVisibility(View.VISIBLE);
			mlunchNormal.setVisibility(View.INVISIBLE);
			mlunchLow.setVisibility(View.INVISIBLE);
			mlunchImg.setVisibility(View.VISIBLE);
			break;
		case 正常:
			mlunchHigh.setVisibility(View.INVISIBLE);
			mlunchNormal.setVisibility(View.VISIBLE);
			mlunchLow.setVisibility(View.INVISIBLE);
			mlunchImg.setVisibility(View.INVISIBLE);
			break;
		case 偏低:
			mlunchHigh.setVisibility(View.INVISIBLE);
			mlunchNormal.setVisibility(View.INVISIBLE);
			mlunchLow.setVisibility(View.VISIBLE);
			mlunchImg.setVisibility(View.VISIBLE);
			break;
		case 无效:
			mlunchHigh.setVisibility(View.INVISIBLE);
			mlunchNormal.setVisibility(View.INVISIBLE);
			mlunchLow.setVisibility(View.INVISIBLE);
			mlunchImg.setVisibility(View.INVISIBLE);
			break;
		}			
	}
	
	/**
	 * Same mapping as setFastingVisiable, applied to the supper row.
	 */
	private void setSupperVisiable(Enums.BoolValue blood_value){
		
		switch (blood_value) {
		case 偏高:
			msupperHigh.setVisibility(View.VISIBLE);
			msupperNormal.setVisibility(View.INVISIBLE);
			msupperLow.setVisibility(View.INVISIBLE);
			msupperImg.setVisibility(View.VISIBLE);
			break;
		case 正常:
			msupperHigh.setVisibility(View.INVISIBLE);
			msupperNormal.setVisibility(View.VISIBLE);
			msupperLow.setVisibility(View.INVISIBLE);
			msupperImg.setVisibility(View.INVISIBLE);
			break;
		case 偏低:
			msupperHigh.setVisibility(View.INVISIBLE);
			msupperNormal.setVisibility(View.INVISIBLE);
			msupperLow.setVisibility(View.VISIBLE);
			msupperImg.setVisibility(View.VISIBLE);
			break;
		case 无效:
			msupperHigh.setVisibility(View.INVISIBLE);
			msupperNormal.setVisibility(View.INVISIBLE);
			msupperLow.setVisibility(View.INVISIBLE);
			msupperImg.setVisibility(View.INVISIBLE);
			break;
		}
		
	}
	
	/**
	 * Same mapping for the supper22 row, except that the last branch is default rather than 无效.
	 * Any constant other than the three listed, 无效 included, blanks this row, whereas the other
	 * row methods leave their views unchanged for a constant they do not list.
	 */
	private void setSupper22Visiable(Enums.BoolValue blood_value){
		
		switch (blood_value) {
		case 偏高:
			msupper22High.setVisibility(View.VISIBLE);
			msupper22Normal.setVisibility(View.INVISIBLE);
			msupper22Low.setVisibility(View.INVISIBLE);
			msupper22Img.setVisibility(View.VISIBLE);
			break;
		case 正常:
			msupper22High.setVisibility(View.INVISIBLE);
			msupper22Normal.setVisibility(View.VISIBLE);
			msupper22Low.setVisibility(View.INVISIBLE);
			msupper22Img.setVisibility(View.INVISIBLE);
			break;
		case 偏低:
			msupper22High.setVisibility(View.INVISIBLE);
			msupper22Normal.setVisibility(View.INVISIBLE);
			msupper22Low.setVisibility(View.VISIBLE);
			msupper22Img.setVisibility(View.VISIBLE);
			break;
		default:
			msupper22High.setVisibility(View.INVISIBLE);
			msupper22Normal.setVisibility(View.INVISIBLE);
			msupper22Low.setVisibility(View.INVISIBLE);
			msupper22Img.setVisibility(View.INVISIBLE);
			break;
		}	
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// The up button only finishes the activity. The call still falls through to super, whose
		// result is returned for every item.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

}
