/*
 * Draws a row of round-capped lines that either loop a wave, where a stretched bump sweeps across
 * the row and back, or show fixed progress that grows from the middle line outward. onDraw picks
 * the mode from anim. While animating, it advances position and schedules its own next frame every
 * 70 ms. In progress mode, it redraws only when setProgress posts an invalidate. setProgress
 * switches to progress mode, and anim() switches back.
 */
package abs.widget;

import abs.R;
import abs.util.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class LoadingView extends View {

	private int orientation;
	private float lineX;
	private float lineY;
	private int operation = 1;
	private int position = 0;
	private int lineRealNum = 5;
	/**
	 * Off-row slots on each side, so the wave can fully enter and leave the five visible lines
	 * before it turns around.
	 */
	private int lineVirtualNum;
	private int color;
	private float lineLength =  Util.dip2px(15);
	private float lineInterval =  Util.dip2px(7);
	private Paint paint;
	private int progress = 0;
	private boolean anim = true;

	public LoadingView(Context context) {
		super(context);
		init();
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		color = getResources().getColor(R.color.abs_loading_color);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		setLineColor(color);
		setLineWidth(Util.dip2px(2));
		setLineVirtualNum(4);
		setOrientation(LinearLayout.VERTICAL);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		float w, h;
		if (orientation == LinearLayout.VERTICAL) {
			h = lineLength * 2 + lineInterval * 2;
			w = (lineRealNum + 1) * lineInterval;
		} else {
			w = lineLength * 2 + lineInterval * 2;
			h = (lineRealNum + 1) * lineInterval;
		}
		setMeasuredDimension((int) w, (int) h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (anim) {
			// lines around the moving position are stretched, the farther the shorter
			int p2 = position - lineVirtualNum - 2;
			int p1 = position - lineVirtualNum - 1;
			int real = position - lineVirtualNum;
			int n1 = position - lineVirtualNum + 1;
			int n2 = position - lineVirtualNum + 2;
			for (int i = 0; i < lineRealNum; i++) {
				float x = lineX + i * lineInterval;
				float sy = lineY;
				float ey = lineY + lineLength;
				float zoom = 0;
				if (i == p2 || i == n2) {
					zoom = 0.5f;
				} else if (i == p1 || i == n1) {
					zoom = 1f;
				} else if (i == real) {
					zoom = 1.5f;
				}

				if (zoom != 0) {
					float offset = lineLength * zoom / 2f;
					sy = sy - offset;
					ey = ey + offset;
				}
				if (orientation == LinearLayout.VERTICAL) {
					canvas.drawLine(x, sy, x, ey, paint);
				} else {
					canvas.drawLine(sy, x, ey, x, paint);
				}
			}

			position = position + operation;
			// Reverses at 13 (5 + 2 × 4) and at -1, where the bump lies wholly outside the row.
			if (position == lineRealNum + (lineVirtualNum * 2)) {
				operation = -1;
			}
			if (position == -1) {
				operation = 1;
			}
			postInvalidateDelayed(70);
		} else {
			// The middle line grows first, its neighbours grow above 25 and the outer lines above
			// 50, and lines with zoom 0 are skipped. At progress 60, the lengths are 1.2, 0.525
			// and 0.1 of lineLength, centred on cy.
			float cy = lineY + lineLength / 2f;
			for (int i = 0; i < lineRealNum; i++) {
				float x = lineX + i * lineInterval;
				float sy = cy;
				float ey = cy;
				float zoom = 0;
				int cp = lineRealNum / 2;
				if (i == lineRealNum / 2) {
					zoom = 2f * progress / 100f;
				} else if (i == cp - 1 || i == cp + 1) {
					if (progress > 25)
						zoom = 1.5f * (progress - 25) / 100f;
				} else {
					if (progress > 50)
						zoom = 1f * (progress - 50) / 100f;
				}
				if (zoom != 0) {
					float length = lineLength * zoom;
					sy = sy - length / 2;
					ey = ey + length / 2;
					if (orientation == LinearLayout.VERTICAL) {
						canvas.drawLine(x, sy, x, ey, paint);
					} else {
						canvas.drawLine(sy, x, ey, x, paint);
					}
				}
			}
		}
	}

	public void setLineVirtualNum(int lineVirtualNum) {
		this.lineVirtualNum = lineVirtualNum;
	}

	public void setLineWidth(int lineWidth) {
		paint.setStrokeWidth(lineWidth);
	}

	public void setLineColor(int lineColor) {
		paint.setColor(lineColor);
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;

		lineX = lineInterval;
		lineY = lineInterval + lineLength / 2f;

		postInvalidate();
	}

	public void setProgress(int progress) {
		if (progress < 0 || progress > 100) {
			throw new RuntimeException("progress range in 0~100");
		}
		if (anim) {
			anim = false;
			// Parks the wave on the middle line (5 / 2 + 4 = 6), with a direction taken from the
			// clock's parity, so anim() resumes from there.
			position = lineRealNum / 2 + lineVirtualNum;
			operation = System.currentTimeMillis() % 2 == 0 ? -1 : 1;
		}
		this.progress = progress;
		postInvalidateDelayed(20);
	}

	public void anim() {
		anim = true;
		postInvalidate();
	}
}
