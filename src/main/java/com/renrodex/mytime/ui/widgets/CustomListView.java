/*
 * ListView that adds a stretchable header for pull-to-refresh, a footer whose bottom margin
 * stretches for pull-up loading, and optional horizontal swipes on SlideView rows.
 * dispatchTouchEvent drives all of it. DOWN records the start point and picks the touched
 * SlideView. MOVE either passes a horizontal swipe to that row or turns a third of the vertical
 * drag into header height or footer margin. UP and CANCEL decide whether onRefresh or onLoadMore
 * fires, then start a 150 ms Scroller spring-back that computeScroll applies frame by frame. The
 * view is its own scroll listener and relays calls to any listener a caller sets.
 */
package com.renrodex.mytime.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.renrodex.mytime.R;

/**
 * listview显示控件(下拉刷新，上拉加载更多，手势删除某一项)
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener
{
	
	/**
	 * Raw Y of the last DOWN or MOVE, used to compute vertical drag deltas.
	 */
	private float mLastRawY;
	/**
	 * View-relative start point; MOVE updates it only until the swipe direction is decided.
	 */
	private float mLastMotionX;
    private float mLastMotionY;
	private int mScrollState;
	/**
	 * Item count that onScroll records while scrolling reaches the end; comparing it with
	 * getLastVisiblePosition detects the bottom.
	 */
	private int mTotalItemCount;
	/**
	 * Content height of the header. A release at or above this height triggers a refresh, and the
	 * header rests at this height while refreshing.
	 */
	private int mHeaderViewHeight;
	private boolean mPullRefreshing = false;
	private Scroller mScroller;
	/**
	 * Target of the current spring-back in computeScroll: SCROLLBACK_HEADER or SCROLLBACK_FOOTER.
	 */
	private int mScrollBack;
	private static final int SCROLLBACK_HEADER = 0;
	private static final int SCROLLBACK_FOOTER = 1;
	private boolean mEnableLoadMore = true;
	/**
	 * Keeps the footer from being added a second time when setAdapter is called again.
	 */
	private boolean mIsFooterReady = false;
	// 下滑动删除
	private boolean mEnableSlidingDelete = false;
	/**
	 * Set when the first decisive MOVE is wider than it is tall; the rest of the gesture then goes
	 * to the SlideView.
	 */
	private boolean mEnableIntercept = false;
	/**
	 * Set after a MOVE shrank an open row, so the remaining MOVEs of that gesture neither scroll
	 * nor stretch.
	 */
	private boolean mEnableCloseSlideView = false;
	/**
	 * True once the swipe direction has been decided for the current gesture.
	 */
	private boolean mHasCalculate = false;
	// 监听接口,用于监听是刷新还是加载
	private CustomListViewListener mListViewListener;
	// 滚动监听接口
	private AbsListView.OnScrollListener mScrollListener;
	// 下拉头
	private CustomListViewHeader mHeaderView;
	private RelativeLayout mHeaderViewContent;
	// 脚
	private CustomListViewFooter mFooterView;
	private boolean mEnablePullRefresh;
	/**
	 * True while a load is running, which blocks footer state changes and another start until
	 * setPullLoadEnable(true).
	 */
	private boolean mEnableLoadingMore;
	private SlideView mSlideView;

	public CustomListView(Context context)
	{
		this(context, null);
	}

	public CustomListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initialize(context);
	}

	public CustomListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initialize(context);
	}

	private void initialize(Context context)
	{
		//初始化Scroller对象，用来计算滑动坐标
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// 设置ScrollListener
		super.setOnScrollListener(this);
		//关闭系统自带的越界滚动效果
		setOverScrollMode(OVER_SCROLL_NEVER);

		//初始化listview的头部
		mHeaderView = new CustomListViewHeader(context);
		mHeaderViewContent = (RelativeLayout) mHeaderView.findViewById(R.id.listview_header_content);
		
		addHeaderView(mHeaderView, null, true);
		//初始化listview的脚部
		mFooterView = new CustomListViewFooter(context);
		//布局完成后设置脚部提示内容的高度
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
					public void onGlobalLayout()
					{
						// Runs after the first layout and gives the footer's hint area the list's
						// full height; the listener then removes itself.
						mFooterView.setHintContentHeight(CustomListView.this.getHeight());
						CustomListView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				});

		//初始化listview的头布局
		mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
				{
					public void onGlobalLayout()
					{
						// Records the header content height once; this value becomes the refresh
						// threshold.
						mHeaderViewHeight = mHeaderViewContent.getHeight();
						CustomListView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				});
	}

	@Override
	public void setAdapter(ListAdapter adapter)
	{
		
		// The footer is added on the first adapter only, so later adapters reuse it.
		if (!mIsFooterReady)
		{
			mIsFooterReady = true;
			addFooterView(mFooterView, null, true);
			setFooterDividersEnabled(false);
			setHeaderDividersEnabled(true);
		}
		super.setAdapter(adapter);
	}

	@Override
	public void setEmptyView(View emptyView)
	{
		super.setEmptyView(emptyView);
	}

	/**
	 * 
	* @Title: setPullRefreshEnable 
	* @Description: 设置是否能够下拉刷新
	* @param enable
	* @return void
	 */
	public void setPullRefreshEnable(boolean enable)
	{
		mEnablePullRefresh = enable;
		if (mEnablePullRefresh)
		{
			// Clears the refreshing flag and collapses the header, so a finished refresh ends and a
			// new one can start.
			mPullRefreshing = false;
			resetHeaderHeight();
			mHeaderViewContent.setVisibility(View.VISIBLE);
		}
		else
		{
			// With refresh disabled, MOVE also stops resizing the header, because that branch
			// checks mEnablePullRefresh.
			mHeaderViewContent.setVisibility(View.INVISIBLE);
		}
	}


	/**
	 * 
	* @Title: setPullLoadEnable 
	* @Description: 设置是否可以上拉加载更多的功能
	* @param enable
	* @return void
	 */
	public void setPullLoadEnable(boolean enable)
	{
		mEnableLoadMore = enable;
		if (mEnableLoadMore)
		{
			// Clearing this flag ends a running load, so a later release can start another.
			mEnableLoadingMore = false;
			mFooterView.show();
			mFooterView.setState(State.ORIGNAL);
			mFooterView.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{

				}
			});
		}
		else
		{
			mFooterView.hide();
			mFooterView.setOnClickListener(null);
		}
	}

	public void setEmptyView(int resId)
	{
		mFooterView.setEmptyView(resId);
	}

	public void setDefaultEmptView(Integer imageResId, int title)
	{
		mFooterView.setDefaultEmptyView(R.layout.activity_nodata_view, imageResId, title);
	}

	@Override
	public View getEmptyView()
	{
		return mFooterView.getEmptyView();
	}

	/**
	 * 
	* @Title: updateHeaderHeight 
	* @Description: 设置手指放开和超过头布局应该变化的状态
	* @param delta
	* @return void
	 */
	private void updateHeaderHeight(float delta)
	{
		// delta is already a third of the finger movement, so a 30 px drag adds 10 px of visible
		// height; setSelection(0) keeps the header in view.
		mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
		if (mEnablePullRefresh && !mPullRefreshing)
		{
			// For example, with a threshold of 120 a height of 130 shows READY and 110 shows
			// ORIGNAL; the state is left alone while refreshing.
			if (mHeaderView.getVisiableHeight() > mHeaderViewHeight)
			{
				mHeaderView.setState(State.READY);
			}
			else
			{
				mHeaderView.setState(State.ORIGNAL);
			}
		}
		setSelection(0);
	}
	

	/**
	 * 
	* @Title: updateFooterHeight 
	* @Description:  上拉时更新脚布局的高度和状态
	* @param delta
	* @return void
	 */
	private void updateFooterHeight(float delta)
	{
		// A positive delta means pulling up. A margin of 30 plus a delta of 15 gives 45, which is
		// over 40, so the footer shows READY.
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (mEnableLoadMore && !mEnableLoadingMore)
		{
			if (height > 40)
			{
				mFooterView.setState(State.READY);
			}
			else
			{
				mFooterView.setState(State.ORIGNAL);
			}
		}
		mFooterView.setBottomMargin(height);
	}

	/**
	 * 
	* @Title: resetHeaderHeight 
	* @Description: 设置header布局回弹效果
	* @return void
	 */
	private void resetHeaderHeight()
	{
		int height = mHeaderView.getVisiableHeight();
		// There is nothing to animate when the header is hidden, or when it is refreshing and
		// already at or below its resting height.
		if (height == 0 || (mPullRefreshing && height <= mHeaderViewHeight))
		{
			return;
		}
		int finalHeight = 0;
		// While refreshing, the header springs back to its content height instead of 0. For
		// example, a height of 200 with a threshold of 120 animates by -80 over 150 ms.
		if (mPullRefreshing && height > mHeaderViewHeight)
		{
			finalHeight = mHeaderViewHeight;
		}
		mScrollBack = SCROLLBACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, 150);
		invalidate();
	}

	/**
	 * 
	* @Title: resetFooterHeight 
	* @Description: 设置footer布局回弹效果
	* @return void
	 */
	private void resetFooterHeight()
	{
		int bottomMargin = mFooterView.getBottomMargin();
		if (bottomMargin > 0)
		{
			mScrollBack = SCROLLBACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, 150);
			invalidate();
		}
	}

	/**
	 * 
	* @Title: startLoadMore 
	* @Description:   开始加载更多
	* @return void
	 */
	private void startLoadMore()
	{
		// Set before the callback so that no further release can start another load while this one
		// runs.
		mEnableLoadingMore = true;
		mFooterView.setState(State.LOADING);
		if (mListViewListener != null)
		{
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		int action = ev.getAction();
		switch (action)
		{
			case MotionEvent.ACTION_DOWN:
				// Every gesture starts by clearing the swipe flags from the previous one.
				mLastRawY = ev.getRawY();
				mEnableIntercept = false;
	            mHasCalculate = false;
	            mEnableCloseSlideView = false;
	            mLastMotionX = ev.getX();
	            mLastMotionY = ev.getY();
	            
				if(mEnableSlidingDelete)
				{
					int x = (int) ev.getX();
					int y = (int) ev.getY();
					int currentPosition = pointToPosition(x, y);
					
					if(currentPosition != INVALID_POSITION)
					{
						// pointToPosition gives an adapter position; subtracting the first visible
						// position turns it into a child index.
						View currentView = getChildAt(currentPosition - getFirstVisiblePosition());
						
						// 单击事件并不处在下滑删除打开的情况时，判断当前是否有下滑删除打开的情况
						if(currentView instanceof SlideView)
						{
							SlideView tempView = (SlideView) currentView;
							if (mSlideView != null && mSlideView != tempView && mSlideView.isOpen())
							{
								mSlideView.shrink();
								// Tapping another row while one is open only shrinks the open row.
								// Returning false on DOWN makes the list skip the rest of this
								// gesture.
								return false;
							}
							else
							{
								// 获取当前的下滑删除控件
								mSlideView = tempView;
							}
							mSlideView.onRequireTouchEvent(ev);
						}
					}
					else
					{
//						如果点是无效的位置时把下滑删除控件设置为null
						mSlideView = null;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The header is checked first; footer handling runs only when the list is not at
				// the top or refresh is off.
				if (mEnablePullRefresh && getFirstVisiblePosition() == 0)
				{
					if (!mPullRefreshing && mHeaderView.getVisiableHeight() >= mHeaderViewHeight)
					{
						// A release at or beyond header height starts a refresh unless one is
						// running; the header then springs back to its own height.
						mPullRefreshing = true;
						mHeaderView.setState(State.LOADING);
						resetHeaderHeight();
						if (mListViewListener != null)
						{
							mListViewListener.onRefresh();
						}
					}
					else
					{
						resetHeaderHeight();
					}
				}
				else if (getLastVisiblePosition() == mTotalItemCount - 1)
				{
					// A load starts only on release with the footer pulled more than 40 px, and
					// the footer springs back in either case.
					if (mEnableLoadMore && !mEnableLoadingMore &&
						mFooterView.getBottomMargin() > 40)
					{
						startLoadMore();
					}
					resetFooterHeight();
				}
//				下滑删除
				if(mSlideView != null)
				{
					// When the row returns false, this release never reaches the list's own
					// dispatch.
					if(!mSlideView.onRequireTouchEvent(ev))
					{
						return false;
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if(mEnableSlidingDelete && !mHasCalculate)
				{
					int x = (int) ev.getX();
					int y = (int) ev.getY();
					
					float deltaX = Math.abs(mLastMotionX - x);
	                float deltaY = Math.abs(mLastMotionY - y);
//	                认为当前是单击事件
	                if(deltaX < 5 && deltaY < 5)
	                {
	                	// Within 5 px on both axes the direction is still open, so the event goes
	                	// straight to onTouchEvent and skips the rest of dispatch.
	                	return super.onTouchEvent(ev) ;
	                }
	                mLastMotionX = x;
	                mLastMotionY = y;
					// 判断是否左右滑动
	                if(deltaX > deltaY)
	                {
	                	// For example, dx 12 and dy 4 make a horizontal swipe, while dx 4 and dy
	                	// 12 leave the gesture vertical for the list.
	                	mEnableIntercept = true;
	                }
	                mHasCalculate = true;
				}
				if(mEnableIntercept)
				{
					if(mSlideView != null)
					{
//						当前控件的滑动事件
						mSlideView.onRequireTouchEvent(ev);
					}
				}
				else
				{
					// 判断是否有侧滑删除打开的情况
					if (mSlideView != null && mSlideView.isOpen())
	                {
	                    mSlideView.shrink();       // 关闭删除菜单
	                    mEnableCloseSlideView = true;
	                    return false;
	                }
					else if(mEnableCloseSlideView)
					{
						return false;
					}
					// Vertical movement since the last MOVE; it is positive when dragging down.
					float deltaY = ev.getRawY() - mLastRawY;
					mLastRawY = ev.getRawY();
					// The header grows on a downward drag at the top and keeps following while it
					// is open, so dragging back up shrinks it.
					if (mEnablePullRefresh && getFirstVisiblePosition() == 0 &&
						(mHeaderView.getVisiableHeight() > 0 || deltaY > 0))
					{
						updateHeaderHeight(deltaY / 3);
					}
					else if (getLastVisiblePosition() == mTotalItemCount - 1 &&
						(mFooterView.getBottomMargin() > 0 || deltaY < 0))
					{
						// The sign is flipped so that an upward drag widens the footer margin; a
						// 30 px upward move adds 10.
						updateFooterHeight(-deltaY / 3);
					}
				}
				break;
			default:
				break;
		}
        return super.dispatchTouchEvent(ev);
	}


	/**
	 * Uses the same row lookup as DOWN, but only records the row, without shrinking an open one or
	 * forwarding the event.
	 */
	public void handleSlideView(MotionEvent ev)
	{
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		// 获得点击位置，提供给其点击事件判断使用
		if(mEnableSlidingDelete)
		{
			int currentPosition = pointToPosition(x, y);
			
			if(currentPosition != INVALID_POSITION)
			{
				View currentView = getChildAt(currentPosition - getFirstVisiblePosition());
				
				// 单击事件并不处在下滑删除打开的情况时，判断当前是否有下滑删除打开的情况
				if(currentView instanceof SlideView)
				{
					mSlideView = (SlideView) currentView;
				}
			}
			else
			{
//				如果点是无效的位置时把下滑删除控件设置为null
				mSlideView = null;
			}
		}
	}
	public void setEnableSlidingDelete(boolean enableSlidingDelete)
	{
		this.mEnableSlidingDelete = enableSlidingDelete;
	}

	@Override
	//重写computescroll用来计算滑动到什么程度上，不能超越底部和头部
	public void computeScroll()
	{
		// Each frame applies the Scroller's current Y to the target named by mScrollBack, then
		// asks for another frame until the animation ends.
		if (mScroller.computeScrollOffset())
		{
			if (mScrollBack == SCROLLBACK_HEADER)
			{
				mHeaderView.setVisiableHeight(mScroller.getCurrY());
			}
			else
			{
				mFooterView.setBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l)
	{
		// Stores the listener instead of registering it, so this view stays the real listener and
		// relays calls to it.
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		mScrollState = scrollState;
		if (mScrollListener != null)
		{
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
		int visibleItemCount, int totalItemCount)
	{
		if (mScrollListener != null)
		{
			mScrollListener.onScroll(view, firstVisibleItem,
				visibleItemCount, totalItemCount);
		}
		// mTotalItemCount changes only while the user is scrolling, no load is running and the
		// last item is in view. For example, first 10 plus 5 visible reaching a total of 15
		// records 15.
		if (mTotalItemCount != totalItemCount && !mEnableLoadingMore &&
			mScrollState != SCROLL_STATE_IDLE)
		{
			
			if (firstVisibleItem + visibleItemCount >= totalItemCount)
			{
				//在setAdapter数据源之后第一次显示的时候也回调，加以区分
				mTotalItemCount = totalItemCount;
			}
		}
	}

	public void setCustomListViewListener(CustomListViewListener l)
	{
		mListViewListener = l;
	}

	/**
	 * onRefresh fires on release past header height; onLoadMore fires on release with the footer
	 * margin above 40. setPullRefreshEnable(true) and setPullLoadEnable(true) end them.
	 */
	public interface CustomListViewListener
	{
		public void onRefresh();

		public void onLoadMore();
	}

	public enum State
	{
		ORIGNAL, READY, LOADING
	}
	
	@Override
    public boolean onInterceptTouchEvent(MotionEvent ev) 
	{
        return super.onInterceptTouchEvent(ev);
    }
    
}
