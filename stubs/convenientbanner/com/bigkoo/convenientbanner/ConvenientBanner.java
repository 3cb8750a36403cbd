// Stand-in for the ConvenientBanner library (no registry serves it): a banner on the support
// ViewPager. Pages come from the holder creator, a row of dots shows the page, the pages turn by
// themselves and, with looping on, go round from the last to the first; a tap on a page reports
// its position.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner<T> extends FrameLayout {

	/**
	 * This stub has only ALIGN_PARENT_RIGHT, unlike the library, which also offers left and
	 * centred alignment.
	 */
	public enum PageIndicatorAlign {
		ALIGN_PARENT_RIGHT
	}

	/** With looping on, the pager holds this many rounds of the pages and starts in the middle. */
	private static final int ROUNDS = 300;

	private final ViewPager mPager;
	private final LinearLayout mIndicator;
	private final List<ImageView> mDots = new ArrayList<ImageView>();
	private int[] mDotIds;
	private List<T> mDatas = new ArrayList<T>();
	private CBViewHolderCreator mCreator;
	private OnItemClickListener mClickListener;
	private boolean mCanLoop = true;
	private boolean mTurning;
	private long mTurnMillis;

	private final Runnable mTurn = new Runnable() {
		@Override
		public void run() {
			int count = mPager.getAdapter() == null ? 0 : mPager.getAdapter().getCount();
			if (mTurning && count > 1) {
				int next = mPager.getCurrentItem() + 1;
				mPager.setCurrentItem(next < count ? next : 0, next < count);
			}
			if (mTurning) {
				postDelayed(this, mTurnMillis);
			}
		}
	};

	public ConvenientBanner(Context context) {
		this(context, null);
	}

	public ConvenientBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPager = new ViewPager(context);
		mPager.setId(View.generateViewId());
		addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mIndicator = new LinearLayout(context);
		mIndicator.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		lp.setMargins(10, 10, 10, 10);
		addView(mIndicator, lp);
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(realPosition(position));
			}
		});
	}

	public ConvenientBanner setPages(CBViewHolderCreator holderCreator, List<T> datas) {
		mCreator = holderCreator;
		mDatas = datas;
		setAdapter();
		return this;
	}

	/** The dot images: [0] for the other pages, [1] for the page shown. */
	public ConvenientBanner setPageIndicator(int[] pageIndicatorIds) {
		mDotIds = pageIndicatorIds;
		mIndicator.removeAllViews();
		mDots.clear();
		for (int i = 0; i < mDatas.size(); i++) {
			ImageView dot = new ImageView(getContext());
			dot.setPadding(5, 0, 5, 0);
			mDots.add(dot);
			mIndicator.addView(dot);
		}
		showDot(realPosition(mPager.getCurrentItem()));
		return this;
	}

	/**
	 * The align argument is ignored in this stub, so the dots always go to the bottom right,
	 * unlike the library, which places them by the value passed.
	 */
	public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
		((LayoutParams) mIndicator.getLayoutParams()).gravity = Gravity.BOTTOM | Gravity.RIGHT;
		mIndicator.requestLayout();
		return this;
	}

	public void setCanLoop(boolean canLoop) {
		if (mCanLoop != canLoop) {
			mCanLoop = canLoop;
			setAdapter();
		}
	}

	public ConvenientBanner startTurning(long autoTurningTime) {
		stopTurning();
		mTurning = true;
		mTurnMillis = autoTurningTime;
		postDelayed(mTurn, autoTurningTime);
		return this;
	}

	public void stopTurning() {
		mTurning = false;
		removeCallbacks(mTurn);
	}

	public ConvenientBanner setOnItemClickListener(OnItemClickListener onItemClickListener) {
		mClickListener = onItemClickListener;
		return this;
	}

	private boolean looping() {
		return mCanLoop && mDatas.size() > 1;
	}

	private int realPosition(int position) {
		return mDatas.isEmpty() ? 0 : position % mDatas.size();
	}

	private void showDot(int position) {
		if (mDotIds == null || mDotIds.length < 2) {
			return;
		}
		for (int i = 0; i < mDots.size(); i++) {
			mDots.get(i).setImageResource(i == position ? mDotIds[1] : mDotIds[0]);
		}
	}

	private void setAdapter() {
		if (mCreator == null) {
			return;
		}
		int current = realPosition(mPager.getCurrentItem());
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return looping() ? mDatas.size() * ROUNDS : mDatas.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			@SuppressWarnings("unchecked")
			public Object instantiateItem(ViewGroup container, int position) {
				final int real = realPosition(position);
				Holder<T> holder = (Holder<T>) mCreator.createHolder();
				View page = holder.createView(getContext());
				holder.UpdateUI(getContext(), real, mDatas.get(real));
				page.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mClickListener != null) {
							mClickListener.onItemClick(real);
						}
					}
				});
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		mPager.setCurrentItem(looping() ? mDatas.size() * (ROUNDS / 2) + current : Math.min(current, Math.max(mDatas.size() - 1, 0)), false);
		showDot(realPosition(mPager.getCurrentItem()));
	}
}
