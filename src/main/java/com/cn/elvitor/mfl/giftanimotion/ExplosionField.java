/*
 * A full-screen overlay view added over the activity's content. A tap on a registered view
 * snapshots it, breaks the snapshot into coloured particles that fly apart and fade over 800 ms,
 * and fades the view itself out. When the animation ends, the view's alpha is restored. Each tap
 * also asks the PlayVoidUI to claim the reward for its timeId.
 */
package com.cn.elvitor.mfl.giftanimotion;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.cn.elvitor.mfl.ui.PlayVoidUI;

import java.util.ArrayList;
import java.util.Random;

/**
 * 领取萌豆的爆炸效果: a layer over the screen; a tapped view bursts into particles of its own
 * colours, then comes back, and the reward of that time slot is claimed.
 */
public class ExplosionField extends View {

	private static final int PARTS = 12;
	/**
	 * Each array is {x, y, dx, dy, colour}. A particle's position is (x + dx·p, y + dy·p) at
	 * progress p.
	 */
	private final ArrayList<float[]> mParticles = new ArrayList<>(); // x, y, dx, dy, colour
	private final Paint mPaint = new Paint();
	private final Random mRandom = new Random();
	private float mProgress;

	public ExplosionField(Activity activity) {
		super(activity);
		ViewGroup root = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
		// The constructor adds itself to the content root, so creating an ExplosionField is enough
		// to place it on screen.
		root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 给view (或其子view) 加点击: the tap explodes the view and claims the reward of timeId
	 */
	public void addListener(View view, final PlayVoidUI host, final String timeId) {
		// Only leaf views get a listener. For a group, each child carries its own, so a tap
		// explodes just the child that was touched.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				addListener(group.getChildAt(i), host, timeId);
			}
		} else {
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					explode(v);
					host.getLQData(timeId);
				}
			});
		}
	}

	public void explode(final View view) {
		Rect r = new Rect();
		view.getGlobalVisibleRect(r);
		int[] location = new int[2];
		getLocationOnScreen(location);
		// Moves the view's global rectangle into this overlay's coordinates, so particles start
		// where the view appears.
		r.offset(-location[0], -location[1]);
		mParticles.clear();
		// A view with zero width or height gets no particles, but the fade animation still runs.
		if (view.getWidth() > 0 && view.getHeight() > 0) {
			Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap));
			for (int i = 0; i < PARTS; i++) {
				for (int j = 0; j < PARTS; j++) {
					// A 12×12 grid gives 144 particles. For a 120-px-wide view, x = 120·i/12 =
					// 10·i, so samples fall at 0, 10, …, 110. Each particle drifts up to two
					// widths and two heights in either direction (random −0.5…0.5 times 4).
					int x = bitmap.getWidth() * i / PARTS;
					int y = bitmap.getHeight() * j / PARTS;
					mParticles.add(new float[]{r.left + x, r.top + y, (mRandom.nextFloat() - 0.5f) * 4 * r.width(),
							(mRandom.nextFloat() - 0.5f) * 4 * r.height(), bitmap.getPixel(x, y)});
				}
			}
			bitmap.recycle();
		}
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(800);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mProgress = (Float) animation.getAnimatedValue();
				view.setAlpha(1f - mProgress);
				invalidate();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Particles are cleared and the alpha is reset, so the view is tappable and
				// visible again after the burst.
				mParticles.clear();
				view.setAlpha(1f);
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (float[] p : mParticles) {
			mPaint.setColor((int) p[4]);
			// Alpha falls from 255 to 0 and the radius from 7 px to 1 px as progress goes from 0
			// to 1.
			mPaint.setAlpha((int) (255 * (1f - mProgress)));
			canvas.drawCircle(p[0] + p[2] * mProgress, p[1] + p[3] * mProgress, 6 * (1f - mProgress) + 1, mPaint);
		}
	}
}
