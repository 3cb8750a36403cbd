/*
 * Shows two grids filled from the same endpoint, six entries per page. allId 0 feeds mJXList
 * through mJXAdapter and allId 1 feeds mZXList through mZXAdapter, each list with its own page
 * counter starting at 1. initViews wires both grids, their "more" buttons and item taps, hides the
 * scroll view behind a loading view, and requests the first page of each list. getData replaces
 * the matching list with the page it receives, so each grid holds one page at a time. An empty or
 * unparsable page past the first sends that list back to page 1.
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
import android.widget.ScrollView;

import com.cn.elvitor.mfl.DCBaseFrament;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.adapter.LookJXAdapter;
import com.cn.elvitor.mfl.customview.NoScrollGridView;
import com.cn.elvitor.mfl.model.LookEntity;
import com.mingle.widget.LoadingView;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LookAllFragment extends DCBaseFrament
{
	private NoScrollGridView mJXGrid;
	
	private LookJXAdapter mJXAdapter;
	
	private LoadingView mLoadView;
	
	private ScrollView mSv;
	
	/**
	 * Next page to request for the allId 0 list; set to 0 after a short page so the next "more"
	 * tap asks for page 1 again.
	 */
	private int mJXPage=1;
	
	/**
	 * Value sent as allId for the first grid; every switch in getData branches on 0 and 1, so
	 * other values would fill neither list.
	 */
	private int mJXAllId=0;
	
	private NoScrollGridView mZXGrid;
	
	private LookJXAdapter mZXAdapter;
	
	private int mZXPage=1;
	
	private int mZXAllId=1;
	
	private ArrayList<LookEntity> mJXList=new ArrayList<>();
	private ArrayList<LookEntity> mZXList=new ArrayList<>();
	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated with no parent, so the layout's root is not attached here.
		View view=inflater.inflate(R.layout.fragment_look_all, null);
		
		initViews(view);
		
		return view;
	}

	private void initViews(View v)
	{
		mJXGrid=(NoScrollGridView)v.findViewById(R.id.jx_grid);
		mJXAdapter=new LookJXAdapter(getActivity());
		mJXAdapter.setData(mJXList);
		mJXGrid.setAdapter(mJXAdapter);
		
		mJXGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent=new Intent(getActivity(),PlayLookUI.class);
				// position indexes mJXList, the same list object the adapter was given, so grid
				// positions and list entries line up.
				intent.putExtra("id", mJXList.get(position).getId());
				startActivity(intent);
			}
		});
		
		mLoadView=(LoadingView)v.findViewById(R.id.load_view);
		mSv=(ScrollView)v.findViewById(R.id.sv);
		
		// The loading view stays up and the scroll view hidden until a response or error arrives
		// for either request.
		mLoadView.setVisibility(View.VISIBLE);
		mSv.setVisibility(View.GONE);
		
		mZXGrid=(NoScrollGridView)v.findViewById(R.id.zx_grid);
		mZXAdapter=new LookJXAdapter(getActivity());
		mZXAdapter.setData(mZXList);
		mZXGrid.setAdapter(mZXAdapter);
		
		mZXGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent=new Intent(getActivity(),PlayLookUI.class);
				intent.putExtra("id", mZXList.get(position).getId());
				startActivity(intent);
			}
		});
		
		v.findViewById(R.id.more_jx).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				// The counter advances before the request. For example, after page 2 a tap asks
				// for page 3.
				mJXPage=mJXPage+1;
				getData(mJXAllId, mJXPage);
			}
		});
		
		v.findViewById(R.id.more_zx).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				mZXPage=mZXPage+1;
				getData(mZXAllId, mZXPage);
			}
		});
		
		// Both first pages are requested at once; whichever answer arrives first reveals the
		// scroll view.
		getData(mJXAllId, mJXPage);
		getData(mZXAllId, mZXPage);
	}
	
	private void getData(final int allId,final int pageIndex)
	{
		OkHttpUtils.post().url("https://api.example:8080/app/apiContent/SelectedOrVIPStories.html")
		.addParams("allId", allId+"").addParams("pageIndex", pageIndex+"").addParams("pageSize", "6")
		.build().execute(new StringCallback() {
			
			@Override
			public void onError(Request request, Exception e)
			{
				toast("请求失败");
				mLoadView.setVisibility(View.GONE);
				mSv.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onResponse(final String response)
			{
				if (response.equals("null")||TextUtils.isEmpty(response))
				{
					return;
				}
				
				try
				{
					// The matching list is emptied before the reply is parsed, so a reply that
					// then fails to parse still leaves that grid empty.
					switch (allId)
					{
					case 0:
						if (mJXList.size()!=0)
						{
							mJXList.clear();
							mJXAdapter.notifyDataSetChanged();
						}
						break;
					case 1:
						if (mZXList.size()!=0)
						{
							mZXList.clear();
							mZXAdapter.notifyDataSetChanged();
						}
						break;
					}
					
					JSONObject object=new JSONObject(response);
					object.optString("errcode");
					String details=object.optString("details");
					
					// details must be a JSON string holding an array; anything else throws into
					// the catch below.
					final JSONArray jsonArray=new JSONArray(details);
					
					for (int i = 0; i < jsonArray.length(); i++)
					{
						JSONObject jsonObject=jsonArray.optJSONObject(i);
						
						LookEntity entity=new LookEntity();
						entity.setTitle(jsonObject.optString("title"));
						entity.setContentAdress(jsonObject.optString("contentAdress"));
						entity.setCount(jsonObject.optString("count"));
						entity.setId(jsonObject.optString("id"));
						
						switch (allId)
						{
						case 0:
							mJXList.add(entity);
							break;
						case 1:
							mZXList.add(entity);
							break;
						}
					}
					
					postUI(new Runnable() {
						
						@Override
						public void run()
						{
							switch (allId)
							{
							case 0:
								mJXAdapter.notifyDataSetChanged();
								
								// A page past the first that comes back empty restarts at page 1.
								// For example, a tap asking for page 4 gets 0 entries, so page 1
								// is fetched again into the now-cleared list.
								if (jsonArray.length()==0&&pageIndex!=1)
								{
									mJXPage=1;
									getData(mJXAllId, mJXPage);
								}
								
								// A page with 1 to 5 entries is taken as the last. For example,
								// page 3 returns 4 entries, mJXPage becomes 0, and the next tap
								// raises it to 1 and loads page 1.
								if (jsonArray.length()!=0&&jsonArray.length()<6)
								{
									mJXPage=0;
								}
								
								break;
							case 1:
								mZXAdapter.notifyDataSetChanged();
								
								if (jsonArray.length()==0&&pageIndex!=1)
								{
									mZXPage=1;
									getData(mZXAllId, mZXPage);
								}
								
								if (jsonArray.length()!=0&&jsonArray.length()<6)
								{
									mZXPage=0;
								}
								
								break;
							}
							
							
							mLoadView.setVisibility(View.GONE);
							mSv.setVisibility(View.VISIBLE);
						}
					});
					
				} catch (JSONException e)
				{
					e.printStackTrace();
					
					// A first page that fails to parse only reveals the content, with no retry.
					if (pageIndex==1)
					{
						mLoadView.setVisibility(View.GONE);
						mSv.setVisibility(View.VISIBLE);
						return;
					}
					
					// A later page that fails to parse resets that list's counter and fetches page
					// 1 again.
					switch (allId)
					{
					case 0:
						mJXPage=1;
						getData(mJXAllId, mJXPage);
						break;
					case 1:
						mZXPage=1;
						getData(mZXAllId, mZXPage);
						break;
					}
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

}
