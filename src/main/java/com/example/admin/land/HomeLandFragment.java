/*
 * Shows a paged list of discussion posts fetched through DataCache, with pull-to-refresh on both
 * the list and an empty-state layout, plus load-more at the list's bottom. Three inner getters
 * build GET requests and handle the results on their own Handler: one fetches the gag flag that
 * decides whether the options-menu item shows, one replaces the list from the first page, and one
 * appends the next page. startNo and itemCnt are the shared paging offset and size, and each
 * getter reads them when it builds its URI, so callers must set startNo before calling viewData.
 * The progress dialog shown at creation is dismissed inside the result handlers.
 */
package com.example.admin.land;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.admin.land.adapter.HomeLandAdapter;
import com.example.admin.land.vo.GagVO;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.jaldania.litesdk.android.Constrants.Hosts;
import com.jaldania.litesdk.android.Constrants.HttpMethod;
import com.jaldania.litesdk.android.Constrants.Results;
import com.jaldania.litesdk.android.cache.AbstractCachedDataGetter;
import com.jaldania.litesdk.android.cache.DataCache;
import com.jaldania.litesdk.android.controls.EmptyViewRefreshLayout;
import com.jaldania.litesdk.android.controls.TwoWayRefreshLayout;
import com.jaldania.litesdk.android.utils.EnvManager;
import com.jaldania.litesdk.android.utils.JSONUtil;
import com.jaldania.litesdk.android.utils.RequestInfo;
import com.jaldania.litesdk.android.utils.dialog.DialogUtil;
import com.jaldania.litesdk.android.vo.MyPublishInfoVO;
import com.jaldania.yymz.common.LogoutFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeLandFragment extends Fragment {
	private View view;	
	private ActionBar actionBar;
	private LinearLayout lanearLayout;
	private FragmentManager fragmentManager;
	private TwoWayRefreshLayout mRefreshListView;
	private CustomProgressDialog1 mDialog;
	
	private EmptyViewRefreshLayout mEmptyViewRefreshLayout;
	
	private LogoutFragment logoutFragment;
	
	private HomeLandAdapter mhomeLandAdapter;
	private Intent intent;	
	private DataCache mCache;
	
	/**
	 * Offset of the first record to request. It is reset to 0 for a refresh and advanced by
	 * itemCnt for load-more, always before viewData runs.
	 */
	private Integer startNo =0;
	/**
	 * Page size. For example, after two load-mores startNo is 20 and the request is
	 * api/discusses/20/10.
	 */
	private Integer itemCnt = 10;
	
	/**
	 * Read once from EnvManager and used only in the gag request URI.
	 */
	private long PatientId ;
	
	private MenuItem menuItem;
	/**
	 * Gag value from the server. The menu item is shown only when this equals 1.
	 */
	private Integer gag;
	/**
	 * Stays false until a gag response arrives on API 11 or higher, so onCreateOptionsMenu ignores
	 * a gag value that is not yet known.
	 */
	private Boolean gagKnown = false;
	
	@Override	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_twoway_list, container, false);
		mCache = new DataCache(getActivity().getApplicationContext());
		PatientId = EnvManager.getInstance(getActivity().getApplicationContext())
						 	.getPatientId();
		mRefreshListView  = (TwoWayRefreshLayout) view.findViewById(R.id.swipe_layout);	
		mEmptyViewRefreshLayout= (EmptyViewRefreshLayout) view
				.findViewById(R.id.emptyview);
		
		// The gag request is issued after both layouts are looked up, because its handler clears
		// their refreshing state.
		mCache.viewData(new NoTalkGetter());//获取是否被禁言
		
		mhomeLandAdapter = new HomeLandAdapter(getActivity().getApplicationContext());
		// The adapter starts with an empty list so the list view has something to bind before the
		// first response arrives.
		mhomeLandAdapter.setSomePicturesInfoVO(new ArrayList<MyPublishInfoVO>());
		mRefreshListView.setListViewAdapter(mhomeLandAdapter);
		mEmptyViewRefreshLayout.getEmptyView(); 
		// Both layouts stay hidden until the first-page handler shows one of them, depending on
		// whether records came back.
		mEmptyViewRefreshLayout.setVisibility(View.INVISIBLE);
		mRefreshListView.setVisibility(View.GONE);	
		setEmptyViewRefreshLayout();//在空页面里设置下拉刷新
		setTwoWayRefreshLayout();
		setEmptyViewRefreshLayout();
		//获取列表数据
		mCache.viewData(new HomeLandInfosGetter());
		
		((TextView)getActivity()
				.findViewById(R.id.textTitle)).setText("家园");
		// Without this call onCreateOptionsMenu is never invoked for this fragment.
		setHasOptionsMenu(true);
		//开始加载数据
		mDialog = new CustomProgressDialog1(getActivity(),
						"正在加载中...",R.anim.frame_meituan);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
		return view;
	}
	
	/**
	 * Opens the given activity with request code 0, so returning from it reloads the list through
	 * onActivityResult.
	 */
	private void  jump (Class activity){
		
		intent = new Intent();
		intent.setClass(getActivity(), activity);
		startActivityForResult(intent, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both jump and item clicks use request code 0, so returning from either screen reloads
		// the list from the first page.
		startNo = 0;
		// The list reloads when the result code is 1 or the request code is 0. Either way startNo
		// is already 0 when the getter builds its URI.
		if(resultCode == 1){
			mCache.viewData(new HomeLandInfosGetter(),true);
		}
		else if (requestCode == 0) {
			mCache.viewData(new HomeLandInfosGetter(),true);
		}
	};

	private void setEmptyViewRefreshLayout(){
		//为控件设置当 滑动到顶部或者底部时加载刷新时的监听器
		 SwipeRefreshLayout.OnRefreshListener mEmptyViewListener = new SwipeRefreshLayout.OnRefreshListener() {
		        @Override
		        public void onRefresh() {
		        	
		        	// The indicator turns on here and is turned off by whichever handler receives
		        	// the reload result.
		        	mEmptyViewRefreshLayout.setRefreshing(true);
		        	mEmptyViewRefreshLayout.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							// Reset before the getter is created, because the URI is built from
							// startNo at request time.
							startNo = 0;
							mCache.viewData(new HomeLandInfosGetter());
						}
					}, 1000);// 1秒收起加载
	        		    	 
		        }
		    };
		    mEmptyViewRefreshLayout.setEnabled(true);
		    //设置 下拉刷新时的颜色，
		    mEmptyViewRefreshLayout.setColorScheme(R.color.holo_blue_bright, R.color.holo_green_light,
		    		R.color.holo_orange_light,R.color.holo_red_light); 
		    mEmptyViewRefreshLayout.setOnRefreshListener(mEmptyViewListener);
	}
	
	private void setTwoWayRefreshLayout(){
		//为控件设置当 滑动到顶部或者底部时加载刷新时的监听器
		 SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		        @Override
		        public void onRefresh() {
		        	 
		        		mRefreshListView.setRefreshing(true);
		        	 	mRefreshListView.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							// Pulling down on the filled list likewise restarts paging at offset
							// 0.
							startNo = 0;//重头加载
							mCache.viewData(new HomeLandInfosGetter(),true);		         	 
						}
					}, 1000);// 1秒收起加载
		        		    	 
		        }
		    };
		  mRefreshListView.setOnRefreshListener(mRefreshListener);
		  mRefreshListView.setOnLoadListener(new TwoWayRefreshLayout.OnLoadListener() {			
				@Override
				public void onLoad() {
					mRefreshListView.post(new Runnable() {				
						@Override
						public void run() {
							//加载更多					
							//设置加载当页的最大记录 ，开始加载的记录标识
							startNo = startNo+itemCnt;
							mCache.viewData(new MoreHomeLandInfosGetter(),true);
						}
					});
				}
			});
		  mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//跳转详情页面
				 Intent intent = new Intent(getActivity().getApplicationContext(),DetailsActivity.class);
				
				//传递bbsId
				Integer bbsId = ((MyPublishInfoVO)mhomeLandAdapter.getItem(position)).getBbsId();
			   Integer userId = ((MyPublishInfoVO)mhomeLandAdapter.getItem(position)).getUserId();
				intent.putExtra("id", bbsId);
				intent.putExtra("userId", userId);
				 startActivityForResult(intent,0);			
			
			}
		});
	}
	//获取当前用户是否被禁止点评
	private final class NoTalkGetter extends AbstractCachedDataGetter {

		@Override
		public RequestInfo getRequestInfo() {
			 RequestInfo requestInfo = new RequestInfo();	 			
			 requestInfo.setHosts(Hosts.API);		
			 requestInfo.setUri("api/Bbs/Gag/"+PatientId);
			 requestInfo.setHttpmethod(HttpMethod.GET);				 
		     return mCache.setHeader(requestInfo);		                  	
		}

		@Override
		public void initHandler() {
			
			mHandler= new Handler(new Handler.Callback() {
				
				@Override
				public boolean handleMessage(Message msg) {
					// Every handler first clears the loading and refreshing indicators on both
					// layouts, whatever the result.
					mRefreshListView.setLoading(false);
					mRefreshListView.setRefreshing(false);//false取消加载状态
					mEmptyViewRefreshLayout.setRefreshing(false);
					// msg.what carries an ordinal of the Results enum.
					switch (Results.values()[msg.what]) {
					// 异常处理 
					case Failed:		
						final NormalDialog dialog = DialogUtil.setDialog(
								getActivity(),
								"服务器通讯失败", new TextView(
										getActivity()), false, true,
								new EditText(getActivity()));
					dialog.btnNum(1);
					dialog.setOnBtnClickL(
							new OnBtnClickL() {
								
								@Override
								public void onBtnClick() {
									dialog.dismiss();
								}
							},
							new OnBtnClickL() {
								
								@Override
								public void onBtnClick() {
									dialog.dismiss();
								}
							});
					break;
					case OK:
						String data = msg.getData().getString("result");
						GagVO  beans = JSONUtil.JSONToObj(data, GagVO.class);
						// If the JSON does not parse to an object, gag keeps its previous value.
						if(beans != null ){
							gag = beans.getGag();
						}
						// invalidateOptionsMenu exists only from API 11, so gagKnown stays false below
						// it and the menu item is never shown there.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							gagKnown = true;
						   if(getActivity() != null){
							   // Rebuilding the menu reruns onCreateOptionsMenu so the item's
							   // visibility follows the new gag value. The null check covers a
							   // fragment no longer attached to an activity.
							   getActivity().invalidateOptionsMenu();
						   }
						}
						break;
						
					default:
						break;
					}
					return false;
				}
			});
			
		}


	}
	//追加HomeLand详细信息列表
	private final class MoreHomeLandInfosGetter extends AbstractCachedDataGetter {

		@Override
		public RequestInfo getRequestInfo() {
			 RequestInfo requestInfo = new RequestInfo();	 			
			 requestInfo.setHosts(Hosts.API);		
			 // Uses the same URI pattern as the first-page getter but with the already advanced
			 // offset. For example, startNo 10 gives api/discusses/10/10.
			 requestInfo.setUri("api/discusses/"+String.valueOf(startNo)+"/"+
			 String.valueOf(itemCnt));
			 requestInfo.setHttpmethod(HttpMethod.GET);				 
		     return mCache.setHeader(requestInfo);		                  	
		}

		@Override
		public void initHandler() {
			
			mHandler= new Handler(new Handler.Callback() {
				
				@Override
				public boolean handleMessage(Message msg) {
					mRefreshListView.setLoading(false);
					mRefreshListView.setRefreshing(false);//false取消加载状态
					mEmptyViewRefreshLayout.setRefreshing(false);
					switch (Results.values()[msg.what]) {
					// 异常处理 
					case InternalServerError:
						// On an error the advance made before the request is undone, so the next
						// load-more asks for the same page again.
						startNo = startNo - itemCnt;
						mDialog.dismiss();
						break;
					case Failed:	
						// Undoes the advance, then shows a one-button dialog whose buttons only
						// dismiss it.
						startNo = startNo - itemCnt;
						final NormalDialog dialog = DialogUtil.setDialog(
								getActivity(),
							"服务器通讯失败", new TextView(
										getActivity()), false, true,
								new EditText(getActivity()));
					dialog.btnNum(1);
					dialog.setOnBtnClickL(
							new OnBtnClickL() {
								
								@Override
								public void onBtnClick() {
									dialog.dismiss();
								}
							},
							new OnBtnClickL() {
								
								@Override
								public void onBtnClick() {
									dialog.dismiss();
								}
							});
					break;
					case OK:
						String data = msg.getData().getString("result");
						List<MyPublishInfoVO>  beans = JSONUtil.JSONToList(data, MyPublishInfoVO.class);
						if(beans != null && beans.size() > 0){
							// Only a non-empty page is handed to the adapter through setAddVo.
							mhomeLandAdapter.setAddVo(beans);
							mhomeLandAdapter.notifyDataSetChanged();
						}
						else{							
							 // An empty or unparsable page undoes the advance. For example,
							 // startNo goes from 20 back to 10, so later load-mores ask again at
							 // 10.
							 startNo = startNo - itemCnt;
						}
						break;
					case NotModified:
						// NotModified resets paging to the start rather than undoing a single
						// step.
						startNo = 0;
						break;
					default:
						// Any other result also undoes the advance.
						startNo = startNo - itemCnt;
						break;
					}
					return false;
				}
			});
			
		}


	}
	//显示HomeLand详细信息列表
	private final class HomeLandInfosGetter extends AbstractCachedDataGetter {

		@Override
		public RequestInfo getRequestInfo() {
			 RequestInfo requestInfo = new RequestInfo();	 			
			 requestInfo.setHosts(Hosts.API);		
			 // Because startNo is 0 on every path that creates this getter, it requests
			 // api/discusses/0/10.
			 requestInfo.setUri("api/discusses/"+String.valueOf(startNo)+"/"+
			 String.valueOf(itemCnt));
			 requestInfo.setHttpmethod(HttpMethod.GET);				 
		     return mCache.setHeader(requestInfo);		                  	
		}

		@Override
		public void initHandler() {
			
			mHandler= new Handler(new Handler.Callback() {
				
				@Override
				public boolean handleMessage(Message msg) {
					mRefreshListView.setLoading(false);
					mRefreshListView.setRefreshing(false);//false取消加载状态
					mEmptyViewRefreshLayout.setRefreshing(false);
					switch (Results.values()[msg.what]) {
					// 异常处理 
					case InternalServerError:
							// A server error shows the "network error, try later" dialog.
							// NetworkFailed below only dismisses the progress dialog and shows
							// nothing.
							final NormalDialog dialog = DialogUtil.setDialog(
									getActivity(),
								"网络错误，请稍后再试", new TextView(
											getActivity()), false, true,
									new EditText(getActivity()));
						dialog.btnNum(1);
						dialog.setOnBtnClickL(
								new OnBtnClickL() {
									
									@Override
									public void onBtnClick() {
										dialog.dismiss();
									}
								},
								new OnBtnClickL() {
									
									@Override
									public void onBtnClick() {
										dialog.dismiss();
									}
								});
						mDialog.dismiss();
						break;
					case NetworkFailed:
						mDialog.dismiss();
						break;
					case Failed:		
						final NormalDialog dialog2 = DialogUtil.setDialog(
								getActivity(),
								"服务器通讯失败", new TextView(
										getActivity()), false, true,
								new EditText(getActivity()));
					dialog2.btnNum(1);
					dialog2.setOnBtnClickL(
							new OnBtnClickL() {
								
								@Override
								public void onBtnClick() {
									dialog2.dismiss();
								}
							},
							new OnBtnClickL() {
								
								@Override
								public void onBtnClick() {
									dialog2.dismiss();
								}
							});
					mDialog.dismiss();
					break;
					case OK:
						String data = msg.getData().getString("result");
						List<MyPublishInfoVO>  beans = JSONUtil.JSONToList(data, MyPublishInfoVO.class);
						if(beans != null && beans.size() > 0 ){
							// Recreated only if null. The list view was bound to the adapter in
							// onCreateView.
							if(mhomeLandAdapter == null){
								mhomeLandAdapter = new HomeLandAdapter(getActivity().getApplicationContext());
							}	
							mEmptyViewRefreshLayout.setVisibility(View.INVISIBLE);							
							mRefreshListView.setVisibility(View.VISIBLE);
							// The adapter's data is replaced with this page, not appended to.
							mhomeLandAdapter.setSomePicturesInfoVO(beans);
							mhomeLandAdapter.notifyDataSetChanged();// 数据适配器更新数据
							mDialog.dismiss();
						}
						else
						{
							// An empty or unparsable first page shows the empty layout, whose own
							// pull-to-refresh retries from offset 0.
							mDialog.dismiss();
							mEmptyViewRefreshLayout.setVisibility(View.VISIBLE);
							mRefreshListView.setVisibility(View.GONE);
						}
						break;
						
					default:
						// Any result not handled above still dismisses the progress dialog.
						mDialog.dismiss();
						break;
					}
					return false;
				}
			});
			
		}


	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_deliverketnot, menu);
		menuItem = menu.findItem(R.id.delivwe_ketnot);
		// Hidden by default. For example, a gag of 0 or null, or a gag not yet known, leaves the
		// item hidden, and only gagKnown with gag 1 shows it.
		menuItem.setVisible(false);
		if(gagKnown && gag != null && gag == 1){	
			menuItem.setVisible(true);
		}	
		super.onCreateOptionsMenu(menu, inflater);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			// The home button closes the hosting activity.
			getActivity().finish();
			break;					
		case R.id.delivwe_ketnot:
			 // Opens DeliverKetnotActivity through jump, so the list reloads from offset 0 when
			 // that screen returns.
			 jump(DeliverKetnotActivity.class);	
			break;	
		default:
			break;
		}	
		return  super.onOptionsItemSelected(item);
	}

}
