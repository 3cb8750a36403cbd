/*
 * Shows one paged grid of entries for the category typeId taken from the fragment arguments,
 * twelve per page. A swipe layout adds two gestures: pulling from the top reloads page 1 in place
 * of the list, and pulling from the bottom appends the next page. Nothing is requested when the
 * view is built. The first load happens only when getLoadData is called, and isFirst, set to 2
 * after the first parsed page, makes later calls do nothing. Tapping an item opens PlayLookUI with
 * that entry's id.
 */
package com.cn.elvitor.mfl.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.cn.elvitor.mfl.DCBaseFrament;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.adapter.LookJXAdapter;
import com.cn.elvitor.mfl.model.LookEntity;
import com.mingle.widget.LoadingView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LookFragment extends DCBaseFrament implements AdapterView.OnItemClickListener
{
	private GridView mGrid;
	
	private LookJXAdapter mAdapter;

	private LoadingView mLoadView;
	
	private SwipyRefreshLayout mSwipLayout;
	
	private int typeId;
	
	private int mPage=1;
	
	private ArrayList<LookEntity> mList=new ArrayList<>();
	
	/**
	 * 1 until a page has been parsed and shown, then 2; read only by getLoadData.
	 */
	private int isFirst=1;
	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view=inflater.inflate(R.layout.fragment_look, null);
		
		initViews(view);
		
		return view;
	}

	private void initViews(View view)
	{
		// Bundle.getInt returns 0 when "typeId" is absent, so a missing argument requests category
		// 0.
		typeId=getArguments().getInt("typeId");
		
		mGrid=(GridView)view.findViewById(R.id.grid);
		mAdapter=new LookJXAdapter(getActivity());
		mAdapter.setData(mList);
		
		mGrid.setAdapter(mAdapter);
		
		mGrid.setOnItemClickListener(this);
		
		mLoadView=(LoadingView)view.findViewById(R.id.load_view);
		
		mLoadView.setVisibility(View.VISIBLE);
		// The grid stays hidden behind the loading view until the first request answers or fails.
		mGrid.setVisibility(View.GONE);
		
		mSwipLayout=(SwipyRefreshLayout)view.findViewById(R.id.swipy_refresh_layout);
		mSwipLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,  
				android.R.color.holo_orange_light, android.R.color.holo_green_light);
		
		mSwipLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh(SwipyRefreshLayoutDirection direction)
			{
				if (direction==SwipyRefreshLayoutDirection.TOP)
				{
					// Both pull directions wait 2000 ms on the layout's handler before sending the
					// request.
					mSwipLayout.postDelayed(new Runnable() {
						
						@Override
						public void run()
						{
							mPage=1;
							// isClear 1 makes getData empty the list before adding page 1.
							getData(typeId,mPage,1);
						}
					}, 2000L);
				}else if (direction==SwipyRefreshLayoutDirection.BOTTOM)
				{
					mSwipLayout.postDelayed(new Runnable() {
						
						@Override
						public void run()
						{
							// The counter advances before the request and is passed with isClear
							// 2, so the new page is appended to what is shown.
							mPage=mPage+1;
							getData(typeId,mPage,2);
						}
					}, 2000L);
				}else
				{
					// 恢复空闲状态
					mSwipLayout.setRefreshing(false);
				}
			}
		});
	}
	
	private void getData(final int typeId,final int pageIndex,final int isClear)
	{
		OkHttpUtils.post().url("https://api.example:8080/app/apiContent/KnowPicType.html")
		.addParams("typeId", typeId+"").addParams("pageIndex", pageIndex+"").addParams("pageSize", "12")
		.build().execute(new StringCallback() {
			
			@Override
			public void onError(Request request, Exception e)
			{
				toast("请求失败");
				// On a failed request the spinner is stopped and the grid shown, so the loading
				// view does not stay up.
				mSwipLayout.setRefreshing(false);
				mLoadView.setVisibility(View.GONE);
				mGrid.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onResponse(final String response)
			{
				if (response.equals("null")||TextUtils.isEmpty(response))
				{
					// An empty or "null" body only stops the spinner; the loading view stays and
					// isFirst stays 1, so a later getLoadData call requests again.
					mSwipLayout.setRefreshing(false);
					return;
				}
				
				try
				{
					// Only a top pull or the first load clears the list; the bottom pull (isClear
					// 2) keeps the entries already shown.
					if (isClear==1)
					{
						if (mList.size()!=0)
						{
							mList.clear();
							mAdapter.notifyDataSetChanged();
						}
					}
					
					JSONObject object=new JSONObject(response);
					object.optString("errcode");
					String details=object.optString("details");
					
					// details must be a JSON string holding an array; otherwise the catch below
					// runs and only stops the spinner.
					JSONArray jsonArray=new JSONArray(details);
					
					for (int i = 0; i < jsonArray.length(); i++)
					{
						JSONObject jsonObject=jsonArray.optJSONObject(i);
						
						LookEntity entity=new LookEntity();
						entity.setTitle(jsonObject.optString("title"));
						entity.setContentAdress(jsonObject.optString("contentAdress"));
						entity.setCount(jsonObject.optString("count"));
						entity.setId(jsonObject.optString("id"));
						
						mList.add(entity);
					}
					
					postUI(new Runnable() {
						
						@Override
						public void run()
						{
							mSwipLayout.setRefreshing(false);
							mAdapter.notifyDataSetChanged();
							
							mLoadView.setVisibility(View.GONE);
							mGrid.setVisibility(View.VISIBLE);
							
							// Marks the first load as done so getLoadData no longer requests.
							isFirst=2;
						}
					});
					
				} catch (JSONException e)
				{
					postUI(new Runnable() {
						
						@Override
						public void run()
						{
							mSwipLayout.setRefreshing(false);
						}
					});
					
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public void initView()
	{

	}

	@Override
	protected EditText getEdittext()
	{
		return null;
	}

	public void getLoadData()
	{
		// Requests the current page with clearing only while isFirst is 1, so repeated calls after
		// a shown page are ignored.
		if (isFirst==1)
		{
			getData(typeId, mPage, 1);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent intent=new Intent(getActivity(),PlayLookUI.class);
		// position indexes mList, the list the adapter was given, so the tapped cell maps to its
		// entry.
		intent.putExtra("id", mList.get(position).getId());
		startActivity(intent);
	}
}
