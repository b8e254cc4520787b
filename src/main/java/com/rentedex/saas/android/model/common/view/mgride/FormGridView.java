/*
 * Builds a scrollable table widget with fixed headers, and a paging bar of refresh, previous and
 * next buttons beneath it. init(GridEntity) clears the inflated layout's header and value tables
 * and fills them: a title row of column names, a left column of per-row group views, an optional
 * right column, and the content rows. initGridView links the content pane to the header panes so
 * they scroll together. GridViewOperator edits, inserts or removes rows by index in the group and
 * content tables, so both tables must keep the same row order. Page tracks the page index and
 * reports row offsets to the OnPageListener.
 */
package com.rentedex.saas.android.model.common.view.mgride;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.common.view.TwoDScrollView;
import com.rentedex.saas.android.model.common.view.mgride.entity.GridEntity;
import com.rentedex.saas.android.model.common.view.showNode.utile.PxToDipUtile;

import java.util.List;

/*
 *自定义表格类控件 
 */
public class FormGridView extends LinearLayout {
	/**
	 * Receives refresh, next and previous events from the Page bar, with the row offset to load.
	 */
	private OnPageListener listener;

	/**
	 * getOperator returns this when it is non-null and otherwise builds a new GridViewOperator.
	 */
	private GridViewOperator operator;

	public FormGridView(Context context) {
		this(context, null);
	}

	/**
	 * The grid is added first with weight 1 and the paging bar second, so in this vertical layout
	 * the bar sits under the table.
	 */
	public FormGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		View grid = inflate(getContext(), R.layout.form_grid_view, null);
		addView(grid, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 1));
		page = new Page();
		page.addPageView(this);
		// Scroll linking needs the inflated panes, so it runs after the layout is added.
		initGridView();
	}

	private Page page;

	public void setTotal(int total) {
		page.setTotal(total);
	}

	public void refreshData() {
		page.refreshData();
	}

	/*
	 * crossLeftHeader 统一表头名称 显示统一表头的字段值
	 * crossRightHeader 显示右侧表头的字段值
	 * scrollContent 显示左侧表头和内容字段值
	 * 
	 */
	public void init(GridEntity gridEntity) {
		// Each call first empties all five containers, so init can be called again to rebuild the
		// table from a new entity without leaving old rows.
		Context context = getContext();
		/* 初始化 */
		LinearLayout crossHeaderLinear = (LinearLayout) findViewById(R.id.mm_groupTitleRow);
		TableLayout crossGroupValueTable = (TableLayout) findViewById(R.id.mm_groupValueTable);
		TableLayout crossRightValueTable = (TableLayout) findViewById(R.id.mm_groupRightValueTable);
		LinearLayout leftHeaderLinear = (LinearLayout) findViewById(R.id.mm_staticTitleRow);
		TableLayout leftContentTable = (TableLayout) findViewById(R.id.mm_staticValueTable);
		crossHeaderLinear.removeAllViews();
		crossGroupValueTable.removeAllViews();
		crossRightValueTable.removeAllViews();
		leftHeaderLinear.removeAllViews();
		leftContentTable.removeAllViews();
		/* 导入数据 */
		String crossHeader = gridEntity.getGroupTitle();
		List<View> crossColumn = gridEntity.getGroupColumn();
		List<View> crossRightColumn = gridEntity.getRightGroupColumn();
		// Each static title is either a single fixed cell or a group header spanning its
		// sub-columns.
		List<GridEntity.IGroupColumn> columnTitle = gridEntity.getStaticTitles();/* 左边列名 */
		List<List<String>> columnValue = gridEntity.getStaticColumns();/* 左边类内容 */
		/* 开始绘制 */
		/* 初始化左边的统一表头栏 */
		{
			if (crossHeader != null) {
				TextView crossTextView = createTextView(context, crossHeader);
				crossHeaderLinear.addView(crossTextView);
			}
			for (GridEntity.IGroupColumn column : columnTitle) {
				List<String> subValues = column.getColumn();
				String column2Name = column.getGroup();
				// A group whose name starts with "mm_fix_" and has exactly one sub-column shows
				// only that sub-column's name, in a 105x45 dp cell.
				if (subValues.size() == 1
						&& column2Name.startsWith("mm_fix_")) {

					column2Name = subValues.get(0);
					LinearLayout innerHeader = new LinearLayout(context);
					innerHeader
							.setLayoutParams(new LinearLayout.LayoutParams(
									PxToDipUtile.dip2px(getContext(), 105),
									PxToDipUtile.dip2px(getContext(), 45)));
					TextView name = createTextView(context, column2Name);
					innerHeader.addView(name);
					leftHeaderLinear.addView(innerHeader);
				} else {
					// Otherwise the header spans all sub-columns; with 3 sub-columns it is 315 dp
					// wide, with the group name in a 23 dp strip above a row of 105x22 dp
					// sub-cells.
					TableLayout innerTable = new TableLayout(context);
					innerTable
							.setLayoutParams(new LinearLayout.LayoutParams(
									PxToDipUtile.dip2px(getContext(), 105 * subValues.size()),
									PxToDipUtile.dip2px(getContext(), 45)));
					innerTable.setBackgroundResource(R.drawable.grid_002);
					TextView name = new TextView(context);
					name.setBackgroundResource(R.drawable.grid_cell_bg);
					name.setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, PxToDipUtile.dip2px(
									getContext(), 23)));
					name.setSingleLine(true);
					name.setEllipsize(TextUtils.TruncateAt.END);
					name.setText(column2Name);
					name.setTextColor(Color.parseColor("#ddffffff"));
					name.setGravity(Gravity.CENTER);
					TableRow row = new TableRow(context);
					row.setLayoutParams(new LinearLayout.LayoutParams(PxToDipUtile.dip2px(getContext(), 105), PxToDipUtile.dip2px(getContext(), 45)));

					for (int i = 0; i < subValues.size(); i++) {
						String subValue = subValues.get(i);
						TextView subName = new TextView(context);
						subName.setSingleLine(true);
						subName.setEllipsize(TextUtils.TruncateAt.END);
						subName.setGravity(Gravity.CENTER);// 内容剧中设置
						subName.setTextColor(Color.parseColor("#666666"));
						subName.setBackgroundResource(R.drawable.grid_cell_bg);
						subName.setLayoutParams(new TableRow.LayoutParams(PxToDipUtile.dip2px(getContext(),105), PxToDipUtile.dip2px(getContext(), 22)));
						subName.setText(subValue);
						row.addView(subName);
					}
					innerTable.addView(name);
					innerTable.addView(row);
					leftHeaderLinear.addView(innerTable);
				}
			}
		}
		{
			/* 初始化统一表头的字段值 */
			if (crossColumn != null && crossColumn.size() > 0) {
				// Each group view becomes one table row of 60 dp, matching the 59 dp content row
				// plus its 1 dp separator, so the left column lines up with the content rows.
				for (int i = 0; i < crossColumn.size(); i++) {
					crossColumn.get(i).setLayoutParams(
							new TableRow.LayoutParams(PxToDipUtile.dip2px(
									getContext(), 60), PxToDipUtile.dip2px(
									getContext(), 60)));
					LinearLayout containLL = new LinearLayout(context);
					containLL.setOrientation(LinearLayout.VERTICAL);
					containLL
							.setLayoutParams(new TableRow.LayoutParams(
									LayoutParams.MATCH_PARENT,
									PxToDipUtile.dip2px(getContext(), 60)));
					containLL.addView(crossColumn.get(i));
					
					crossGroupValueTable.addView(containLL);
					// Row i of the group table gets the same click and long-click wiring as row i
					// of the content table.
					setItemOnLongClick(i, containLL, crossGroupValueTable);
					setItemOnClick(i, containLL, crossGroupValueTable);
					/*下面画一条线*/
					TextView textView = new TextView(context);
					textView.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, PxToDipUtile.dip2px(getContext(), 1)));
					textView.setBackgroundResource(R.drawable.list_separator);
					containLL.addView(textView);
				}
			}
		}

		/* 初始化右边的表头 */
		{
			if (crossRightColumn != null && crossRightColumn.size() > 0) {
				// The right header pane is shown only when right-hand views are supplied; these
				// rows get long-click handling but no click handling.
				findViewById(R.id.crossRightHeader).setVisibility(View.VISIBLE);
				for (int i = 0; i < crossRightColumn.size(); i++) {
					crossRightColumn.get(i).setLayoutParams(
							new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,
									PxToDipUtile.dip2px(getContext(), 60)));
					LinearLayout containLL = new LinearLayout(context);
					containLL.setLayoutParams(new TableRow.LayoutParams(
							LayoutParams.MATCH_PARENT,
							PxToDipUtile.dip2px(getContext(), 60)));
					containLL.addView(crossRightColumn.get(i));
					crossRightValueTable.addView(containLL);
					setItemOnLongClick(i, containLL, crossRightValueTable);
				}
			}
		}
		/* 初始化左边的内容区域 */
		/* 初始化行 ,根据左边的值的长度因为相同区域表格内每一行的单元格个数是相同的 */
		if (columnValue.size() > 0) {
			// columnValue is column-major: the outer list holds columns and each inner list holds
			// that column's value per row. The row count comes from the first column, so every
			// column needs at least that many entries or get(i) throws.
			for (int i = 0; i < columnValue.get(0).size(); i++) {
				LinearLayout containLL = new LinearLayout(context);
				containLL.setOrientation(LinearLayout.VERTICAL);
				TableRow row = new TableRow(context);
				row.setBackgroundColor(Color.parseColor("#ffffff"));
				row.setLayoutParams(new TableRow.LayoutParams(
						LayoutParams.MATCH_PARENT, PxToDipUtile.dip2px(
								getContext(), 59)));
				setItemOnLongClick(i, containLL, leftContentTable);
				setItemOnClick(i, containLL, leftContentTable);
				containLL.addView(row);
				/*数据下面画一条线*/
				TextView textView = new TextView(context);
				textView.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, PxToDipUtile.dip2px(getContext(), 1)));
				textView.setBackgroundResource(R.drawable.list_separator);
				containLL.addView(textView);
				leftContentTable.addView(containLL);
				// Fills row i across all columns; with 4 columns, row i gets 4 cells of 105 dp,
				// one from each column list.
				for (int j = 0; j < columnValue.size(); j++) {
					String subColumn = columnValue.get(j).get(i);

					TextView value = new TextView(context);
					value.setSingleLine(true);
					value.setEllipsize(TextUtils.TruncateAt.END);
					value.setText(subColumn);
					value.setTextColor(Color.parseColor("#ee000000"));
					value.setGravity(Gravity.CENTER);
					value.setLayoutParams(new TableRow.LayoutParams(PxToDipUtile.dip2px(getContext(), 105), PxToDipUtile.dip2px(
							getContext(), 59)));

					row.addView(value);
				}
			}
		}
		/* 刷新 */
		this.requestLayout();
		this.invalidate();
	}

	/* 表格行操作 gridViewOperator */

	public class GridViewOperator {
		/**
		 * Removes the same index from the group and content tables together, keeping the two in
		 * step.
		 */
		class ViewRun implements Runnable {

			private int index;

			public void setIndex(int index) {
				LogM.i("remoeIndex=" + index);
				this.index = index;
			}

			@Override
			public void run() {
				// The index is read when the posted task runs, not checked beforehand, so it must
				// still be valid by then.
				groupValueTable.removeViewAt(index);
				staticValueTable.removeViewAt(index);
			}

		}

		/**
		 * Created on the thread that builds the operator; posted work runs on that thread's
		 * looper.
		 */
		private Handler handler = new Handler();
		/**
		 * Both tables are looked up once, when the operator is created.
		 */
		TableLayout groupValueTable = (TableLayout) findViewById(R.id.mm_groupValueTable);
		TableLayout staticValueTable = (TableLayout) findViewById(R.id.mm_staticValueTable);

		/* 根据下标异步删除一行 */
		public void deleteColumn(int index) {
			// Removal is posted rather than done at once, so it happens after the current click or
			// callback finishes.
			ViewRun run = new ViewRun();
			run.setIndex(index);
			handler.post(run);
		}

		/* 添加一列 */
		public void addColumn(View groupColumn, View staticColumn, int index) {
			// The same index goes into both tables so the group and content rows stay aligned.
			// Unlike rows built by init, these views get no click or long-click handlers here.
			groupValueTable.addView(groupColumn, index);
			staticValueTable.addView(staticColumn, index);
			FormGridView.this.requestLayout();
		}

		/* 根据下标用字符数组重新设置该行内容 */
		public void setColumnContent(int index, String[] content) {
			// The index is checked against the group table only, so the two tables are expected to
			// have the same number of rows.
			int size = groupValueTable.getChildCount();
			if (index < size) {
				ViewGroup valueTable = (ViewGroup) ((ViewGroup) staticValueTable
						.getChildAt(index)).getChildAt(0);
				// content[0] is the group title and the rest are the row's cells, so a row with 3
				// cells needs an array of length 4.
				int childCount = valueTable.getChildCount(); /*
															 * 字符数组的长度要比该行子控件数多一
															 */
				if (content.length != childCount + 1) {
					// On a length mismatch, a short toast is shown and the row is left unchanged.
					Toast.makeText(FormGridView.this.getContext(), "\u5b57\u7b26\u4e32\u957f\u5ea6\u4e0d\u5bf9",
							Toast.LENGTH_SHORT).show();
				} else {
					for (int i = 0; i < content.length; i++) {
						if (i == 0) {
							// The title is set only if the group view at that row is a TextView;
							// other group views are left as they are.
							View view = ((ViewGroup) groupValueTable
									.getChildAt(index)).getChildAt(0);
							if (view instanceof TextView) {
								TextView title = (TextView) view;
								title.setText(content[i]);
							}
						} else {
							// Cell i-1 of the content row takes content[i], because the first
							// array slot went to the title.
							TextView textView = (TextView) valueTable
									.getChildAt(i - 1);
							textView.setText(content[i]);
						}

					}
				}
			}

		}
	}

	public GridViewOperator getOperator() {
		return operator == null ? new GridViewOperator() : operator;
	}

	private AdapterView.OnItemLongClickListener onItemLongClickListener;

	/**
	 * index is not used; the position is found when the row is pressed, so it stays correct after
	 * rows above it are added or removed.
	 */
	private void setItemOnLongClick(final int index, final View containLL,
			final TableLayout table) {
		containLL.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (onItemLongClickListener != null) {
					boolean flag = true;
					int i = 0;
					// Scans the table's children until it reaches this row; the row is expected to
					// still be attached to the table.
					while (flag) {
						if (table.getChildAt(i) == containLL) {
							flag = false;
						} else {
							i++;
						}
					}
					// There is no AdapterView here, so the parent is null and the id is -1; only
					// the view and position carry information.
					onItemLongClickListener.onItemLongClick(null, containLL, i,
							-1);
					return true;
				}
				// Always returns true, so the long press is consumed even with no listener and no
				// click follows it.
				return true;
			}
		});
	}

	public interface CallBack {
		public void onclick(int index);
	}

	private AdapterView.OnItemClickListener onItemClickListener;

	public AdapterView.OnItemLongClickListener getOnItemLongClickListener() {
		return onItemLongClickListener;
	}

	public void setOnItemLongClickListener(
			AdapterView.OnItemLongClickListener onItemLongClickListener) {
		this.onItemLongClickListener = onItemLongClickListener;
	}

	private void setItemOnClick(final int index, final View containLL,
			final TableLayout table) {
		containLL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					// Like the long press, this looks up the row's position at click time, so it
					// stays correct after earlier rows are deleted.
					onItemClickListener.onItemClick(null, containLL,
							table.indexOfChild(containLL), -1);
				}
			}
		});
	}

	/**
	 * Builds a single-line, centred, 105x45 dp header cell that cuts long text off with an
	 * ellipsis.
	 */
	private TextView createTextView(Context context, String crossHeader) {
		TextView t = new TextView(context);
		t.setSingleLine(true);
		t.setEllipsize(TextUtils.TruncateAt.END);
		t.setText(crossHeader);
		t.setTextColor(Color.parseColor("#666666"));
		t.setGravity(Gravity.CENTER);
		t.setLayoutParams(new TableRow.LayoutParams(PxToDipUtile.dip2px(
				getContext(), 105), PxToDipUtile.dip2px(getContext(), 45)));
		return t;
	}

	private void initGridView() {
		/* 同步内容区与各表头的滚动 */
		final TwoDScrollView scrollView = (TwoDScrollView) findViewById(R.id.scrollContent);
		final TwoDScrollView crossHeader = (TwoDScrollView) findViewById(R.id.crossHeader);
		final TwoDScrollView leftHeader = (TwoDScrollView) findViewById(R.id.crossLeftHeader);
		final TwoDScrollView rightHeader = (TwoDScrollView) findViewById(R.id.crossRightHeader);

		// Moving the content pane drives the headers: its horizontal offset goes to the top
		// header, and its vertical offset goes to both side headers.
		scrollView.setOnScrollChanged(new TwoDScrollView.OnScrollChanged() {

			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				crossHeader.scrollTo(l, 0);
				leftHeader.scrollTo(0, t);
				rightHeader.scrollTo(0, t);
			}
		});
		crossHeader.setOnScrollChanged(new TwoDScrollView.OnScrollChanged() {

			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				// Dragging the top header moves the content only horizontally and keeps its
				// current vertical offset.
				scrollView.scrollTo(l, scrollView.getScrollY());
			}
		});

		leftHeader.setOnScrollChanged(new TwoDScrollView.OnScrollChanged() {
			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				// Dragging a side header moves the content only vertically and keeps its current
				// horizontal offset.
				scrollView.scrollTo(scrollView.getScrollX(), t);

			}
		});
		rightHeader.setOnScrollChanged(new TwoDScrollView.OnScrollChanged() {

			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				scrollView.scrollTo(scrollView.getScrollX(), t);
			}
		});

	}

	public AdapterView.OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setOnItemClickListener(
			AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public void setOnPageListener(OnPageListener l) {
		listener = l;

	}
/*分页设置*/
	public class Page {
		/**
		 * Zero-based page number; offsets sent to the listener are pageIndex * size.
		 */
		private int pageIndex = 0;
		/**
		 * Rows per page; it also sets the total below which setTotal disables paging.
		 */
		private int size = 20;
		private int total;
		Button btnRefresh;
		Button btnPre;
		Button btnNext;

		/**
		 * Must run before setTotal, because it assigns the button fields that setTotal uses; the
		 * constructor calls it first.
		 */
		public void addPageView(ViewGroup root) {
			View page = LayoutInflater.from(getContext()).inflate(
					R.layout.view_gridview_bottom, null);
			root.addView(page);
			btnRefresh = (Button) page.findViewById(R.id.btn_grid_refresh);
			btnPre = (Button) page.findViewById(R.id.btn_grid_pre);
			btnNext = (Button) page.findViewById(R.id.btn_grid_next);
			btnRefresh.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onRefresh(0, Page.this);
						// The page index goes back to 0 only when a listener is set to reload.
						pageIndex =0 ;
					}
				}
			});
			btnPre.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// On the first page, a toast is shown and no event is sent.
					if (pageIndex <= 0) {
						Toast.makeText(getContext(), "\u5df2\u5230\u9996\u9875", Toast.LENGTH_SHORT)
								.show();
					} else {
						if (listener != null) {
							pageIndex = pageIndex -1 < 0 ? 0: pageIndex -1;
							listener.onPre(pageIndex * size,Page.this);
						}
					}
				}
			});
			btnNext.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Going forward is blocked when the next page would start at or past total;
					// with total 45 on page 1, 45 <= 40 is false, so the page becomes 2 with
					// offset 40, and the next press stops because 45 <= 60.
					if (total <= (pageIndex + 1) * size) {
						Toast.makeText(getContext(), "\u5df2\u5230\u5c3e\u9875", Toast.LENGTH_SHORT)
								.show();
					} else {
						if (listener != null) {
							pageIndex += 1;
							listener.onNext(pageIndex * size, Page.this);
						}

					}

				}
			});
		}

		public void setTotal(int total) {
			this.total = total;
			// With fewer than 20 rows in total, both buttons are disabled. Otherwise both are
			// re-enabled together, and only when previous is disabled, so the two stay in step.
			if (total < size) {
				btnPre.setEnabled(false);
				btnNext.setEnabled(false);
			} else {
				if(!btnPre.isEnabled()){
					btnPre.setEnabled(true);
					btnNext.setEnabled(true);
				}
			}
		}
		/**
		 * Same as the refresh button: asks for offset 0 and resets to the first page if a listener
		 * is set.
		 */
		public void refreshData(){
			if (listener != null) {
				listener.onRefresh(0,Page.this);
				pageIndex =0 ;
			}
		}

	}

	public interface OnPageListener {
		void onRefresh(int offset,Page page);
		void onNext(int offset,Page page);
		void onPre(int offset,Page page);

	}
}
