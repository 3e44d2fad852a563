/*
 * Shows foods grouped by category in an expandable list where the user toggles single foods, then
 * returns the toggled foods per category to the caller. onCreate reads the week, day, delFlg and
 * delfood extras and starts an asynchronous GET through DataCache. The handler parses the reply
 * and passes the food list and the patient's list to setFoodInfos. That method builds parallel
 * group and child lists, which rebuildTree copies into the adapter. The save item collects foods
 * whose selectFlg is false, and refuses to finish while any category has all of its foods in that
 * state.
 */
package com.example.developer.nutritionalclinic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.example.developer.nutritionalclinic.adapter.TreeViewAdapter;
import com.example.developer.nutritionalclinic.vo.FoodKind;
import com.example.developer.nutritionalclinic.vo.FoodMSTModelVO;
import com.example.developer.nutritionalclinic.vo.PatientDieteryModelVO;
import com.example.developer.nutritionalclinic.vo.PostDieteryDetailInfoVO;
import com.example.developer.nutritionalclinic.vo.PostDieteryInfoVO;
import com.example.developer.nutritionalclinic.vo.TabooFoodModelVO;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.jaldania.litesdk.android.Constrants.Hosts;
import com.jaldania.litesdk.android.Constrants.HttpMethod;
import com.jaldania.litesdk.android.Constrants.Results;
import com.jaldania.litesdk.android.cache.AbstractCachedDataGetter;
import com.jaldania.litesdk.android.cache.DataCache;
import com.jaldania.litesdk.android.utils.ActionBarUtil;
import com.jaldania.litesdk.android.utils.EnvManager;
import com.jaldania.litesdk.android.utils.JSONUtil;
import com.jaldania.litesdk.android.utils.RequestInfo;
import com.jaldania.litesdk.android.utils.dialog.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class Diet_Guidance_Food_Select extends ActionBarActivity  {

	private TreeViewAdapter mTreeViewAdapter;
	private int childrenClick;
	/**
	 * groups and child are parallel: child.get(i) holds the foods of groups.get(i). rebuildTree
	 * and the save handler both index child by group position, so the two lists must keep the same
	 * size and order.
	 */
	public List<String> groups = new ArrayList<String>(); // 父列表
	public List<List<FoodKind>> child = new ArrayList<List<FoodKind>>(); // 子列表
	private ExpandableListView expandableList;
	private MenuItem menuSave;

	private Integer week;
	private Integer day;	
	
	private PostDieteryInfoVO postDieteryInfoVO = new PostDieteryInfoVO();
	
	/**
	 * When true, setFoodInfos matches foods against postDieteryInfoVO (the delfood extra) instead
	 * of the list returned by the server.
	 */
	private boolean delFlg = false;
	
	private DataCache mCache;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diet_guidance_food_select);
		
		Intent intent = this.getIntent();
		
		week = intent.getIntExtra("week", 0);
		day = intent.getIntExtra("day", 0);
		delFlg = intent.getBooleanExtra("delFlg", false);
		// Replaces the field's initial empty object with the delfood extra; the value is read only
		// by setFoodInfos, and only when delFlg is true.
		postDieteryInfoVO = (PostDieteryInfoVO) intent.getExtras().get("delfood");
		
		ActionBarUtil.setActionBar(getSupportActionBar(), "食材选择", true, this);
		// Passes half of TreeViewAdapter.PaddingLeft to the adapter constructor.
		mTreeViewAdapter = new TreeViewAdapter(this, TreeViewAdapter.PaddingLeft >> 1);
		
		expandableList = (ExpandableListView) findViewById(R.id.ExpandableListView01);
		expandableList.setAdapter(mTreeViewAdapter);
		
		expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {                         
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {

				// Toggles the check mark and the food's selectFlg together, so the save handler,
				// which reads only selectFlg, sees what the user sees. Returning true marks the
				// click as handled.
				CheckedTextView cTextView = (CheckedTextView)v;

				if(cTextView.isChecked()){
					cTextView.setChecked(false);
					child.get(groupPosition).get(childPosition).setSelectFlg(false);
				}else{
					cTextView.setChecked(true);
					child.get(groupPosition).get(childPosition).setSelectFlg(true);
				}
								
				childrenClick = groupPosition;
				
				return true;
			}
		});
		
		
		mCache = new DataCache(getApplicationContext());
		//异步读取对应数据
		mCache.viewData(new GetDietGuidanceFoodSelectGetter());
		
	}

	/**
	 * Builds one group per run of equal kinds, so foodList must arrive ordered by kind. Example
	 * with kinds [1,1,2]: index 0 adds group 谷物 and index 1 appends a second food. At index 2 the
	 * kind change adds 奶类 and pushes the two-food list, and being the last index it also pushes
	 * the one-food list. An empty foodList leaves both lists empty.
	 */
	private void setFoodInfos(List<FoodMSTModelVO> foodList,List<PatientDieteryModelVO> checkList){
		Integer kind = -1;
		List<String> groupsList = new ArrayList<String>();
		List<List<FoodKind>> childsList = new ArrayList<List<FoodKind>>();
		FoodKind fd;
		List<FoodKind> childList = new ArrayList<FoodKind>();
		
		for (int i=0; i<foodList.size(); i++) {  		
			
			if(foodList.get(i).getKind() != kind){				
				switch (foodList.get(i).getKind().intValue()) {
				case 1:
					groupsList.add("谷物");
					break;
				case 2:
					groupsList.add("奶类");
					break;
				case 3:
					groupsList.add("肉蛋");
					break;
				case 4:
					groupsList.add("豆类");
					break;
				case 5:
					groupsList.add("蔬菜");
					break;
				case 6:
					groupsList.add("水果");
					break;
				case 7:
					groupsList.add("油脂");
					break;
				case 8:
					groupsList.add("零食、点心");
					break;
				case 9:
					groupsList.add("坚果类");
					break;

				default:
					break;
				}
				
				// kind is -1 only before the first food, so no empty list is pushed then; each
				// earlier run is pushed when the next run starts.
				if(kind != -1){
					childsList.add(childList);
				}
				childList = new ArrayList<FoodKind>();
			}
			fd = new FoodKind();
			fd.setFoodId(foodList.get(i).getFoodId());
			fd.setFoodName(foodList.get(i).getFoodName());
			fd.setKind(foodList.get(i).getKind());
			// Every food starts true. The loops below set it false for a food matched by id and by
			// kind compared as text, since the other lists hold kind as a String.
			fd.setSelectFlg(true);
			
			if(!delFlg){
				for(PatientDieteryModelVO vo:checkList){
					if(vo.getFoodId().equals(fd.getFoodId()) && vo.getKind().equals(fd.getKind().toString()))
					{
						fd.setSelectFlg(false);
						break;
					}
				}
			}else{
				List<PostDieteryDetailInfoVO> dieteryDetailInfoList = postDieteryInfoVO.getDieteryInfo();
				for(PostDieteryDetailInfoVO vo:dieteryDetailInfoList){
					if(vo.getKind().equals(fd.getKind().toString())){
						for(String foodId:vo.getFoodIds()){
							if(foodId.equals(fd.getFoodId())){
								fd.setSelectFlg(false);
								break;
							}
								
						}
					}
				}
			}
			
			childList.add(fd);		
			
			kind = foodList.get(i).getKind();
			
			// The last run is never followed by a kind change, so it is pushed here.
			if(i == foodList.size()-1){
				childsList.add(childList);
			}
			
		}
		groups = groupsList;
		child = childsList;
		rebuildTree();
	}
	
	private void rebuildTree() {
		
			// Clears the adapter first, then appends one node per group to the list from
			// GetTreeNode and hands that list back through UpdateTreeNode.
			mTreeViewAdapter.RemoveAll();
			mTreeViewAdapter.notifyDataSetChanged();
	
			List<TreeViewAdapter.TreeNode> treeNode = mTreeViewAdapter.GetTreeNode();
			for (int i = 0; i < groups.size(); i ++) {
				TreeViewAdapter.TreeNode node = new TreeViewAdapter.TreeNode();
				node.parent = groups.get(i);
				for (int ii = 0; ii < child.get(i).size(); ii ++) 
					node.childs.add(child.get(i).get(ii));
				
				treeNode.add(node);
			}
		
			mTreeViewAdapter.UpdateTreeNode(treeNode);

	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		if (item.getItemId() == R.id.menu_save) {
			// This local shadows the field, so the result is built fresh and the delfood input is
			// not modified.
			PostDieteryInfoVO postDieteryInfoVO = new PostDieteryInfoVO();
			
			List<PostDieteryDetailInfoVO> vos = new ArrayList<PostDieteryDetailInfoVO>();
			
			PostDieteryDetailInfoVO vo = new PostDieteryDetailInfoVO();
			
			List<String> foods = new ArrayList<String>();
			
			Boolean flag = false;
			
			for(int i = 0; i <groups.size(); i++){
				
				vo = new PostDieteryDetailInfoVO();
				
				foods = new ArrayList<String>();
				
				// Collects the ids of foods whose selectFlg is false. The group's entry is added
				// only at its last food and only if at least one id was collected, so an empty
				// group or one with no such foods sends nothing. Example: three foods with two
				// unflagged give one entry with that kind and two ids.
				for(int ii = 0; ii < child.get(i).size();  ii++){
					if(!child.get(i).get(ii).isSelectFlg())
						foods.add(child.get(i).get(ii).getFoodId());
					
					if(ii == child.get(i).size()-1 && foods.size() > 0){
						vo.setKind(child.get(i).get(ii).getKind().toString());
						vo.setFoodIds(foods);
						
						vos.add(vo);
					}
				}
				
				// A group whose foods all have selectFlg false, or an empty group since 0 equals
				// 0, has its name appended to unChoose after a full-width comma.
				if(child.get(i).size() == foods.size()){
					if(TextUtils.isEmpty(unChoose) || unChoose == null){
						unChoose = groups.get(i);
					}else{
						unChoose = unChoose+"，"+ groups.get(i);
					}
				}
				
				// Once a full group is found, this guard keeps flag true; without it a later group
				// would reset flag and let the save go through.
				if(!flag)
				if(child.get(i).size() == foods.size()){
					flag = true;
				}else{
					flag = false;
				}
				
			}
			if(flag){				
				
				// Both buttons only clear unChoose and dismiss, so the activity stays open and the
				// names are not repeated in the next message.
				final NormalDialog dialog = DialogUtil.setDialog(Diet_Guidance_Food_Select.this, "为了保证营养均衡，每种分类至少选择一种食材。"+ unChoose +"还未选择食材。",new TextView(getApplicationContext()),false,true, new EditText(getApplicationContext()));
				dialog.btnNum(2);
	            dialog.setOnBtnClickL(
	                    new OnBtnClickL() {
	                        @Override
	                        public void onBtnClick() {
	                        	unChoose ="";
	                            dialog.dismiss();
	                        }
	                    },
	                    new OnBtnClickL() {
	                        @Override
	                        public void onBtnClick() {
	                        	unChoose ="";
	                            dialog.dismiss();
	                        }
	                    }
	            );
				
			}else{
				// Returns the collected entries under the key "list" with RESULT_OK and closes the
				// screen.
				postDieteryInfoVO.setDieteryInfo(vos);
								
				Intent intent = new Intent(this,Diet_Guidance.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("list", postDieteryInfoVO);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_save, menu);
		menuSave = menu.findItem(R.id.menu_save);
		// Overrides the title from the menu resource with 确定.
		menuSave.setTitle("确定");
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Comma-joined names of the groups blocking the save; it is built in onOptionsItemSelected and
	 * cleared by the dialog buttons.
	 */
	private String unChoose;
	
	
	/**
	 * Supplies the request and the reply handler used by mCache.viewData.
	 */
	private final class GetDietGuidanceFoodSelectGetter extends AbstractCachedDataGetter{

		@Override
		public RequestInfo getRequestInfo() {
			RequestInfo requestInfo = new RequestInfo();
			requestInfo.setHosts(Hosts.API);
			requestInfo.setHttpmethod(HttpMethod.GET);
			// The path is api/foodguide/denyfood/{patientId}/{week}/{day}; week and day are 0 when
			// the extras are missing. The request is passed through mCache.setHeader before it is
			// returned.
			requestInfo.setUri("api/foodguide/denyfood/"+ EnvManager.getInstance(Diet_Guidance_Food_Select.this.getApplicationContext()).getPatientId() + "/" 
			+String.valueOf(week)
			+"/"
			+String.valueOf(day));
			return mCache.setHeader(requestInfo);
		}

		@Override
		public void initHandler() {

			mHandler = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					// msg.what is used as an index into Results.values(). Any result other than OK
					// is ignored, as is a reply that parses to null, so the list stays empty.
					switch (Results.values()[msg.what]) {
						case OK:							
							String datas = msg.getData().getString("result");
							TabooFoodModelVO bean = JSONUtil.JSONToObj(datas, TabooFoodModelVO.class);
							if(bean != null)
							setFoodInfos(bean.getFoodMstModelForApis(),bean.getPatientDieteryModelForApis());
							break;						
						default:							
							break;
					}
					// Returning false lets the Handler's own handleMessage run after this
					// callback.
					return false;
				}
			});
		}
		
	}
	
}
