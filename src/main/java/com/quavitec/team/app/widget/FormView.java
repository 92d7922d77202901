/*
 * Draws a timetable grid on a canvas and lets the user toggle cells by touch. The grid has
 * widthNum columns: column 0 holds the colText labels, the top row holds the rowText labels, and
 * the corner cell has a diagonal with two captions. Every other cell takes its state from list, a
 * map of state strings keyed by cell index. When list has no entry for a cell, backList, which
 * holds the user's own picks, decides instead. Nothing is drawn until setRowAndColText supplies
 * both label arrays, and testTouchColorPanel maps a touch point to a cell index and flips that
 * cell's entry in backList.
 */
package com.quavitec.team.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.quavitec.team.app.util.DensityUtil;
import com.drabevex.quavitec.R;

/**
 * 表 显示的时间表
 * 
 */
public class FormView extends View {

	private int firstX = 0;//列表的x位置
	private int firstY = 0;//列表的y位置
	private int secondX = 80;//选择区域的x位置
	private int secondY = 50;//表格的y位置
	/**
	 * Cells are numbered row by row, index = column + widthNum * row, so with 4 columns every
	 * index divisible by 4 is a label cell in column 0.
	 */
	private int widthNum = 4;//col列数
	/**
	 * Number of rows drawn; at 1, only the header row is painted.
	 */
	private int heightNum = 1;
	private int secondSideX = 150;
	private int secondSideY = 65;
	/**
	 * Header row height, 40dp in pixels; getContext works here because field initialisers run
	 * after the super constructor.
	 */
	private int sideY = DensityUtil.dip2px(getContext(), 40);

	/**
	 * Column width in pixels, replaced by init.
	 */
	private int firstSidesX = 80;
	private int workColor = 0xFFADFF2F;
	private int restColor = 0xFFAD0F2F;
	private int selectColor = 0xFFAD00FF;
	private String[] rowText = null;
	private String[] colText = null;

	/**
	 * Default value for SparseArray lookups, so a missing key and a stored "-1" both mean no data.
	 */
	private String noData = "-1";// 无数据的状态

	// 标记格子的状态：无数据表示无状态，0表示上课，其它表示休息
	public SparseArray<String> list = new SparseArray<String>();

	// 用户点选的格子，2表示选中
	private SparseArray<String> backList = new SparseArray<String>();


	private Context context;

	public FormView(Context context) {
		super(context);
		this.context = context;
	}

	public FormView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * 设置表格的列名和行名
	 * 
	 * @param rowText
	 *            行方向
	 * @param colText
	 *            列方向
	 */
	public void setRowAndColText(String[] rowText, String[] colText) {
		this.rowText = rowText;
		this.colText = colText;
		invalidate();
	}

	/**
	 * 初始化表格
	 * 
	 * @param width
	 *            表格的宽度
	 * @param height
	 *            表格的高度
	 */
	public void init(int width, int height) {
		// 4格宽,4格*n格高
		firstSidesX = width / widthNum;
	}

	/**
	 * Replacing the states also drops every user pick.
	 */
	public void setList(SparseArray<String> list) {
		this.list = list;
		backList.clear();
	}

	/**
	 * 重载 onDraw
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (colText != null && rowText != null) {
			drawForm(canvas);
		}
	}

	private void drawForm(Canvas canvas) {
		int sX, sY, eX, eY;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(context.getResources().getColor(R.color.line_color));
		paint.setStyle(Paint.Style.STROKE);

		// 设置线的宽度
		paint.setStrokeWidth(2);

		paint.setStyle(Paint.Style.FILL);

		// 画方格线
		paint.setColor(context.getResources().getColor(R.color.line_color));
		paint.setStyle(Paint.Style.STROKE);
		// 4格
		for (int j = 0; j < widthNum; j++) {
			for (int i = 0; i < heightNum; i++) {
				// The header row spans sideY from the top; any rows below it would use the taller
				// secondSideY.
				if (i == 0) {
					sX = firstX + firstSidesX * j;
					sY = firstY + sideY * i;
					eX = firstX + firstSidesX * (j + 1);
					eY = firstY + sideY * (i + 1);
					// In the corner cell, the diagonal runs from top-left to bottom-right, between
					// the caption at the lower left and the one at the upper right.
					if (j == 0) {
						canvas.drawLine(sX, sY, eX, eY, paint);
						drawDateText(canvas, sX, sY, eX, eY, "日期");
						drawTimeText(canvas, sX, sY, eX, eY, "时间");
					}
				} else {
					sX = firstX + firstSidesX * j;
					if (i == 1) {
						sY = sideY;
						eY = sideY + secondSideY;
					} else {
						sY = sideY + secondSideY * (i - 1);
						eY = sideY + secondSideY * i;
					}
					eX = firstX + firstSidesX * (j + 1);
				}

				canvas.drawRect(sX, sY, eX, eY, paint);
				// Key into list and backList; for example, column 2 of the header row is 2 + 4 * 0
				// = 2.
				int num = j + widthNum * i;
				if (i == 0) {
					drawRowText(canvas, sX, sY, eX, eY, rowText[j]);
				}
				// In columns other than 0, a stored "0" means class and any other stored value
				// means rest; with no entry in list, any entry in backList marks a user pick.
				if (num % widthNum != 0) {
					if (!noData.equals(list.get(num, noData))) {
						if (list.get(num).equals("0")) {
							// 0,表示上课
							drawCellColor(canvas, sX, sY, eX, eY, workColor);
						} else {
							// 其它,表示休息
							drawCellColor(canvas, sX, sY, eX, eY, restColor);
						}
					} else {
						if (!noData.equals(backList.get(num, noData))) {
							// 其它，选中其它都表示选中，无数据表示未选中
							drawCellColor(canvas, sX, sY, eX, eY, selectColor);
						} else {
							drawCellColor(canvas, sX, sY, eX, eY, 0x000FFF);
						}
					}
				} else {
					// 该格是日期，画日期
					drawCellText(canvas, sX, sY, eX, eY, colText[num
							/ widthNum]);
				}
			}
		}
	}

	/**
	 * 画日期
	 * 
	 * @param canvas
	 *            画板
	 * @param sX
	 *            格始x
	 * @param sY
	 *            格始y
	 * @param eX
	 *            格终x
	 * @param eY
	 *            格终y
	 * @param s
	 *            日期
	 */
	private void drawCellText(Canvas canvas, int sX, int sY, int eX, int eY,
			String s) {
		Paint p = new Paint();
		p.setFlags(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.GRAY);
		// Text height is a third of the cell, with integer steps: a 120 px cell gives 120 / 6 * 2
		// = 40 px. The text starts a third of the way across, sits a quarter up from the bottom,
		// and is drawn a second time 15dp higher.
		int textSize = (eY - sY) / 6 * 2;
		p.setTextSize(textSize);
		int x = sX + (eX - sX) / 3;
		int y = eY - (eY - sY) / 4;
		int x1 = x;
		int y1 = y - DensityUtil.dip2px(context, 15);
		canvas.drawText(s, x, y, p);
		canvas.drawText(s, x1, y1, p);
	}

	/**
	 * 画时间
	 */
	private void drawRowText(Canvas canvas, int sX, int sY, int eX, int eY,
			String time) {
		Paint p = new Paint();
		p.setFlags(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.GRAY);
		// Two fifths of the cell height: 120 px gives 48 px, with the baseline a third of the
		// height up from the bottom.
		int textSize = (eY - sY) / 5 * 2;
		p.setTextSize(textSize);
		int x = sX + (eX - sX) / 3;
		int y = eY - (eY - sY) / 3;
		canvas.drawText(time, x, y, p);

	}

	/**
	 * 画左上角格子的“日期”
	 */
	private void drawDateText(Canvas canvas, int sX, int sY, int eX, int eY,
			String text) {
		Paint p = new Paint();
		p.setFlags(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.GRAY);
		int textSize = (eY - sY) / 6 * 2;
		p.setTextSize(textSize);
		// Set 5dp in from the lower-left corner, below the diagonal.
		int x = sX + DensityUtil.dip2px(context, 5);
		int y = eY - DensityUtil.dip2px(context, 5);
		canvas.drawText(text, x, y, p);
	}

	private void drawTimeText(Canvas canvas, int sX, int sY, int eX, int eY,
			String text) {
		Paint p = new Paint();
		p.setFlags(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.GRAY);
		int textSize = (eY - sY) / 6 * 2;
		p.setTextSize(textSize);
		// Set near the upper-right corner, above the diagonal.
		int x = eX - DensityUtil.dip2px(context, 28);
		int y = sY + DensityUtil.dip2px(context, 16);
		canvas.drawText(text, x, y, p);
	}

	/**
	 * 给格子填色，当前不绘制任何内容
	 */
	private void drawCellColor(Canvas canvas, int sX, int sY, int eX, int eY,
		int color) {
	}

	/**
	 * 触摸事件
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		float Event_X = event.getX();
		float Event_Y = event.getY();
		// Only ACTION_DOWN toggles a cell; the result of View's default handling decides whether
		// the rest of the gesture arrives here.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			testTouchColorPanel(Event_X, Event_Y);
			break;
		}
		return super.onTouchEvent(event);

	}

	/**
	 * 触摸事件。
	 * 
	 * @param x
	 * @param y
	 */
	public boolean testTouchColorPanel(float x, float y) {
		boolean res = false;

		// Hit area: right of secondX, left of widthNum * secondSideX + firstX + firstSidesX, below
		// secondY and above the bottom of the last row. Touches outside it leave res false.
		if (x > secondX && x < (widthNum * secondSideX + firstX + firstSidesX)
				&& y > secondY && y < (firstY + heightNum * sideY)) {
			// x方向的格子序号
			int index_x;
			// Points in the first column give 0; later ones count secondSideX-wide steps past it.
			// With firstSidesX at 270, x = 500 gives 230 / 150 + 1 = 2 after truncation.
			if ((x - firstX - firstSidesX) > 0) {
				index_x = (int) ((x - firstX - firstSidesX) / secondSideX + 1);
			} else {
				index_x = 0;
			}
			// Rows are steps of sideY; with sideY at 120, y = 60 gives row 0, so that touch maps
			// to index 2 + 0 * 4 = 2.
			int index_y = (int) ((y - firstY) / sideY);
			int index = index_x + index_y * widthNum;
			// 只有无数据的格子可以切换选中状态
			String currentState = list.get(index, noData);
			String realCurrentState = backList.get(index, noData);
			// 若为无数据
			if (noData.equals(currentState)) {

				if (!noData.equals(realCurrentState)) {
					// 若已选中，变为无状态
					backList.remove(index);
				} else {
					// 若无状态，变为选中
					backList.put(index, "2");
				}
				invalidate();
			}
			// True for any touch inside the area, including cells whose state comes from list and
			// so were not toggled.
			res = true;

		}
		return res;
	}
}
