/*
 * Shows a server-side list of works that loads page by page, with three sort tabs, and opens a
 * chosen work in ViewOnlineWorkActivity. onCreate finds the views and builds the thumbnail loader,
 * then onPostCreate highlights the saved tab, wires the buttons and starts the first fetch through
 * loadWorks. The fetch task calls back into onEvent, which adds one row per returned work and
 * stores the key for the next page. Opening a work fills the shared GlobalData fields, either from
 * a cached ajp file or from the default GIF's frames, before the viewer starts.
 */
package com.lorsatec.gif;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsatec.gif.model.GifItem;
import digu.tech.cache.FileImageLoader;
import digu.tech.core.Event;
import digu.tech.core.EventListener;
import digu.tech.core.JsonUtil;
import digu.tech.core.Logger;
import digu.tech.core.UrlBuilder;
import digu.tech.gif.GifDecoder;
import digu.tech.http.NetworkUtils;
import digu.tech.task.Task;
import digu.tech.task.TaskScheduler;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineWorksActivity extends BaseActivity implements EventListener
{
	LinearLayout worksList;
	LinearLayout loadMoreButton;
	TextView loadMoreLabel;
	Button refreshButton;

	LinearLayout recommendedTab;
	LinearLayout latestTab;
	LinearLayout hottestTab;

	FileImageLoader imageLoader;

	View lastItemView;

	/**
	 * An empty key asks for the first page. After the last page onEvent sets it to null, and the
	 * load-more button is disabled then.
	 */
	String pageKey = "";

	/**
	 * Pads the count to at least three characters. For example, 5 becomes " 5 ", 42 becomes "42 ",
	 * and 123 is shown unchanged.
	 */
	public static void setCountText(TextView textView, int count)
	{
		setCountText(textView, count, null);
	}

	public static void setCountText(TextView textView, int count,
			String suffixString)
	{
		String countString = String.valueOf(count);
		int cnt = countString.length();
		if (cnt == 1)
		{
			countString = " " + count + " ";
		} else if (cnt == 2)
		{
			countString = count + " ";
		}
		textView.setText(countString);
	}

	/**
	 * The work and its thumbnail view are stored in GlobalData before the Wi-Fi check, so they are
	 * already set when the dialog's buttons run. When the dialog is shown, this method returns at
	 * once and the dialog listeners carry on.
	 */
	public void openWork(GifItem workItem, ImageView imageView)
	{
		GlobalData.currentWork = workItem;
		GlobalData.imageView = imageView;

		// 无WIFI配置的场合询问用户
		if (GlobalData.remindNoWifi
				&& !(NetworkUtils.isWifiConnected(this)))
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("温馨提示")
					.setMessage(
							"当前非WIFI网络，查看作品需要占用一定的手机流量(推荐PC上访问animshare.example观看~)，是否愿意继续查看？")
					.setCancelable(true)
					.setPositiveButton("我愿意~",
							new NoWifiConfirmClickListener(this))
					.setNegativeButton("我不愿意",
							new DialogCancelClickListener(this));
			AlertDialog alert = builder.create();
			alert.show();

			return;
		}

		// 尝试检查ajp文件是否存在
		boolean bAjpLoaded = false;
		String ajpUrl = workItem.ajpUrl;

		// A cached file that fails to load is treated as incomplete, so the code falls through to
		// the default data below instead of throwing.
		if (ImageCache.isCached(ajpUrl))
		{
			Logger.logMessage("ajp文件已存在：" + ajpUrl);

			String cacheFilePath = ImageCache.cachePath(ajpUrl);
			try
			{
				GlobalData.loadWork(cacheFilePath);
				bAjpLoaded = true;
			} catch (Exception e)
			{// ajp文件不完整
				Logger.logMessage("ajp文件不完整：" + ajpUrl);
			}
		}

		// ajp文件未载入,生成默认数据
		if (!bAjpLoaded)
		{
			// Loads the work with an empty path, then replaces the frames with every frame of the
			// default GIF. The delay comes from frame 0, and each frame is flagged true.
			// currentWorkId holds the ajp URL.
			GlobalData.loadWork("");
			GifDecoder gifDecoder = GlobalData.getDefaultGif();

			GlobalData.reversePlay = false;
			GlobalData.frameDelay = gifDecoder.getDelay(0);

			GlobalData.frames.clear();
			GlobalData.frameFlags.clear();
			int cnt = gifDecoder.getFrameCount();
			for (int i = 0; i < cnt; i++)
			{
				Bitmap bitmap = gifDecoder.getFrame(i);
				GlobalData.frames.add(bitmap);
				GlobalData.frameFlags.add(true);
			}

			GlobalData.currentWorkId = ajpUrl;
		}

		// 跳转动作
		Intent intent = new Intent(this, ViewOnlineWorkActivity.class);
		// The list thumbnail is passed on as a cover only when the full work was not loaded from
		// the cache.
		if (!bAjpLoaded)
		{
			GlobalData.cachedCover = (BitmapDrawable) imageView.getDrawable();
		} else
		{
			GlobalData.cachedCover = null;
		}
		startActivity(intent);
	}

	// 数据加载完成时对应处理
	@Override
	public void onEvent(Object source, Event ev)
	{
		// Only fetch-task events are handled. A network failure re-enables load-more, so the user
		// can try the same page again.
		if (source instanceof OnlineWorksFetchTask)
		{
			boolean loadMoreEnabled = false;
			try
			{
				Task task = (Task) source;
				if (!task.isSuccessful())
				{
					Toast.makeText(this, "网络链接失败", Toast.LENGTH_LONG).show();
					loadMoreEnabled = true;
				} else
				{
					JSONObject jsonObject = ((OnlineWorksFetchTask) task)
							.getResponse();
					if (!jsonObject.getBoolean("result"))
					{
						Toast.makeText(this, "请求数据失败", Toast.LENGTH_LONG).show();
						// Returns before setLoadMoreEnabled, so the button keeps the "loading"
						// disabled state that loadWorks gave it.
						return;
					}

					JSONArray jsonArray = jsonObject.getJSONArray("works");
					int cnt = jsonArray.length();
					for (int i = 0; i < cnt; i++)
					{
						JSONObject jsonObj = jsonArray.getJSONObject(i);
						GifItem workItem = GifItem.fromJson(jsonObj);

						// 维护新的显示列表
						GlobalData.pendingFlags.add(workItem);

						LayoutInflater inflater = getLayoutInflater();
						View view = inflater.inflate(R.layout.online_work_item,
								null);

						ImageView imageView = (ImageView) view
								.findViewById(R.id.online_work_image);
						imageLoader.display(workItem.thumbUrl, imageView);

						TextView tv = (TextView) view
								.findViewById(R.id.online_work_title);
						tv.setText(workItem.content);

						View ll = view
								.findViewById(R.id.online_work_screen_button);
						// The row's button carries its GifItem as a tag, so one click listener
						// class can serve every row.
						ll.setTag(workItem);

						TextView funny = (TextView) view
								.findViewById(R.id.thumb_funny);
						TextView lovely = (TextView) view
								.findViewById(R.id.thumb_lovely);
						TextView creative = (TextView) view
								.findViewById(R.id.thumb_creative);
						setCountText(funny, workItem.funny);
						setCountText(lovely, workItem.lovely);
						setCountText(creative, workItem.creative);

						ll.setOnClickListener(new OnlineWorkItemClickListener(
								this));
						worksList.addView(view);
					}

					// 更多页信息
					if ((pageKey = JsonUtil.getString(jsonObject,
							"next")) == null)
					{
						loadMoreEnabled = false;
					} else
					{
						loadMoreEnabled = true;
					}
				}
			} catch (Exception e)
			{
				// 数据请求失败
				Toast.makeText(this, "请求数据失败", Toast.LENGTH_LONG).show();
				loadMoreEnabled = true;
			}

			setLoadMoreEnabled(loadMoreEnabled);
		}
	}

	/**
	 * Switches the load-more button between clickable and not, with its matching background and
	 * label.
	 */
	public void setLoadMoreEnabled(boolean enabled)
	{
		if (!enabled)
		{
			loadMoreButton.setClickable(false);
			loadMoreButton
					.setBackgroundResource(R.drawable.online_work_load_more_disabled);
			loadMoreLabel.setText("没有更多了");
		} else
		{
			loadMoreButton.setClickable(true);
			loadMoreButton
					.setBackgroundResource(R.drawable.online_work_load_more);
			loadMoreLabel.setText("查看更多");
		}
	}

	/**
	 * Clears the rows and resets the key, so the next fetch starts again from the first page.
	 */
	public void reloadWorks()
	{
		pageKey = "";
		worksList.removeAllViews();
		loadWorks();
	}

	/**
	 * The button is disabled while a request is in flight, which stops a second click from
	 * fetching the same page twice. It is re-enabled in onEvent.
	 */
	public void loadWorks()
	{
		// 停用按钮
		loadMoreButton.setClickable(false);
		loadMoreButton
				.setBackgroundResource(R.drawable.online_work_load_more_disabled);
		loadMoreLabel.setText("载入中，请稍候…");

		// 发送请求
		String sid = "";

		if (GlobalData.user != null)
		{
			sid = GlobalData.user.sid;
		}

		String url = GlobalData.baseUrl + "work/works" + "?list="
				+ GlobalData.sortOrder + "&sid=" + sid + "&page=next"
				+ "&page_key=" + pageKey;
		url = UrlBuilder.addPlatformParams(url);

		OnlineWorksFetchTask worksFetchTask = new OnlineWorksFetchTask(this,
				url, this);
		// Each call makes its own single-thread scheduler for this one task.
		TaskScheduler taskScheduler = new TaskScheduler(1);
		taskScheduler.submit(worksFetchTask);
	}

	// 分类选择处理
	public void highlightCategory(String orderBy)
	{

		// Every tab is first reset to inactive. Setting a click listener makes it clickable again,
		// even if it was the active tab before. An orderBy that matches none of the three names
		// leaves all tabs inactive.
		recommendedTab.setBackgroundResource(R.drawable.tab_inactive);
		recommendedTab.setFocusable(true);
		recommendedTab
				.setOnClickListener(new RecommendedTabClickListener(this));

		latestTab.setBackgroundResource(R.drawable.tab_inactive);
		latestTab.setFocusable(true);
		latestTab.setOnClickListener(new LatestTabClickListener(this));

		hottestTab.setBackgroundResource(R.drawable.tab_inactive);
		hottestTab.setFocusable(true);
		hottestTab.setOnClickListener(new HottestTabClickListener(this));

		if (orderBy.equals("recommended"))
		{
			recommendedTab.setClickable(false);
			recommendedTab.setFocusable(false);
			recommendedTab.setBackgroundResource(R.drawable.tab_active);
		} else if (orderBy.equals("latest"))
		{
			latestTab.setClickable(false);
			latestTab.setFocusable(false);
			latestTab.setBackgroundResource(R.drawable.tab_active);
		} else if (orderBy.equals("hottest"))
		{
			hottestTab.setClickable(false);
			hottestTab.setFocusable(false);
			hottestTab.setBackgroundResource(R.drawable.tab_active);
		}
	}

	/**
	 * Saves the order under "system"/"works_list" so it survives restarts, then restyles the tabs
	 * and reloads the list from page one.
	 */
	public void selectCategory(String orderBy)
	{
		GlobalData.sortOrder = orderBy;
		SharedPrefs.putString("system", "works_list", orderBy);
		highlightCategory(orderBy);
		reloadWorks();
	}

	// 初始化
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.online_work_list);
		setTitleText("作品精选");
		setActionText("刷新");

		// 概要信息与更多功能界面对应信息赋值。
		worksList = (LinearLayout) findViewById(R.id.online_works_list);
		loadMoreButton = (LinearLayout) findViewById(R.id.online_works_more);
		loadMoreLabel = (TextView) findViewById(R.id.online_works_more_label);

		recommendedTab = (LinearLayout) findViewById(R.id.recommended_tab);
		latestTab = (LinearLayout) findViewById(R.id.latest_tab);
		hottestTab = (LinearLayout) findViewById(R.id.hottest_tab);

		// This bitmap is shown in each thumbnail view until its image is loaded.
		Bitmap b = BitmapFactory.decodeResource(getResources(),
				R.drawable.loading_default);
		imageLoader = new FileImageLoader(this, b);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);

		// The initial fetch runs here with the empty pageKey, so the first page loads when the
		// screen opens.
		highlightCategory(GlobalData.sortOrder);

		refreshButton = getActionButton();
		refreshButton.setOnClickListener(new OnlineWorksRefreshClickListener(
				this));

		// 加载更多按钮事件处理
		loadMoreButton
				.setOnClickListener(new OnlineWorksLoadMoreClickListener(this));

		loadWorks();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Coming back from a work clears its id. If an item view and a current work are both set,
		// that row's three counters are redrawn from the work's current values.
		GlobalData.currentWorkId = null;

		GifItem currentWork = GlobalData.currentWork;
		if (lastItemView != null && currentWork != null)
		{
			TextView funny = (TextView) lastItemView
					.findViewById(R.id.thumb_funny);
			TextView lovely = (TextView) lastItemView
					.findViewById(R.id.thumb_lovely);
			TextView creative = (TextView) lastItemView
					.findViewById(R.id.thumb_creative);

			setCountText(funny, currentWork.funny);
			setCountText(lovely, currentWork.lovely);
			setCountText(creative, currentWork.creative);
		}
	}
}
