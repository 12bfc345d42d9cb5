/*
 * Shows a theme plugin's preview screen: a two-page ViewPager of preview images, a row of dot
 * indicators that tracks the current page, and apply, share, buy and more buttons. onCreate builds
 * the views in a fixed sequence. onResume relabels the apply button depending on whether the
 * launcher package is installed. The apply and more buttons act inside the other package when it
 * is present and fall back to launchApp, which shows a download dialog when it is not.
 * getInstalledState is the single install check used by onResume, onClick and launchApp.
 */
package com.calnonor.qlauncher.pluginios8;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.widget.CommonDownloadDialog;
import com.eldevan.common.widget.TopBarView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements View.OnClickListener {
	/**
	 * Action of the broadcast sent when the user applies this theme; the intent carries this app's
	 * package name under KEY_PACKAGENAME and an operation code under KEY_OPERATION.
	 */
	public static String ACTION_THEME_CHANGED = "com.calnonor.launcher.theme.changed";
	public static String ACTION_THEME_DEFAULT = "com.calnonor.launcher.theme.default";
	public static String PN_PARENTSCREET = "com.eldevan.market";
	public static final String KEY_PACKAGENAME = "key_packagename";
	public static final String KEY_OPERATION = "key_operation";
	/**
	 * Operation code put under KEY_OPERATION in the apply broadcast.
	 */
	public static final int THEME_OPERATION_APPLYED = 3;
	private ViewPager mViewPager;
	private TextView mApply;
	private TextView mMore;
	private TextView mBuy;
	private TextView mShare;
	private View mView1;
	private View mView2;
	private ImageView mRendering1;
	private ImageView mRendering2;
	private ImageView[] dots;
	private LinearLayout viewGroupDots;
	/**
	 * Preview size in pixels, computed once by initRenderingParams and shared by both pages
	 * through mParams.
	 */
	private int mHeight,mWidth;
	private List<View> itemViews;
	private TopBarView mTitleLayoutView;
	/**
	 * Preview drawables in page order; index 0 goes on the first page.
	 */
	int[] ResourcesID = { R.drawable.preview2,R.drawable.preview1};
	private LinearLayout.LayoutParams mParams;
	LayoutInflater inflater;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		// The order matters. initView sets the inflater and initRenderingParams builds mParams, and
		// initViewPager needs both. initDot needs itemViews filled.
		initView();
		initTitle();
		initRenderingParams();
		initViewPager();
		initDot();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The check runs on every resume, so the label changes after the user installs the
		// launcher and returns to this screen.
		if(getInstalledState("com.calnonor.qlauncher")){
			mApply.setText(getString(R.string.apply_theme));
		}else {
			mApply.setText(getString(R.string.appdownload_ruyi_launcher));
		}
	}

	
	private void initView() {
        inflater =(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);  
        mApply = (TextView)findViewById(R.id.apply);
     	mApply.setOnClickListener(this);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);

		viewGroupDots = (LinearLayout) findViewById(R.id.viewGroupDots);
		
		mShare = (TextView)findViewById(R.id.share);
		mShare.setOnClickListener(this);
     	
     	mBuy = (TextView)findViewById(R.id.buy);
     	mBuy.setOnClickListener(this);
     	
     	mMore = (TextView)findViewById(R.id.more);
     	mMore.setOnClickListener(this);
	}
	
	private void initRenderingParams(){
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // Height is 58% of the display height and width is 56% of that truncated height, e.g. 1920
        // px gives (int)1113.6 = 1113 high and (int)623.28 = 623 wide.
        mHeight = (int) (display.getHeight()*0.58);
        mWidth = (int)(mHeight * 0.56);
        mParams = new LinearLayout.LayoutParams(mWidth, mHeight);
	}
	
	private void initTitle(){
		mTitleLayoutView = (TopBarView) findViewById(R.id.titleView);
		mTitleLayoutView.setTitleSize();
		mTitleLayoutView.setOptionLayoutVisible(false);		
        mTitleLayoutView.setTitle(getString(R.string.app_name));
		mTitleLayoutView.setOnCancelListener(new TopBarView.OnCancelClickListener() {
			@Override
			public void onCancelClickListener() {
				finish();
			}
		});
	}
	
	private void initViewPager(){
		itemViews = new ArrayList<View>();

		// The same layout is inflated twice because each page needs its own view instance; one
		// view cannot have two parents.
		mView1 = inflater.inflate(R.layout.rendering,null);
		mView2 = inflater.inflate(R.layout.rendering,null);

		mRendering1 = (ImageView)mView1.findViewById(R.id.rendering);
		mRendering1.setBackgroundResource(ResourcesID[0]);
		mRendering1.setLayoutParams(mParams);
		mRendering2 = (ImageView)mView2.findViewById(R.id.rendering);
		mRendering2.setBackgroundResource(ResourcesID[1]);
		mRendering2.setLayoutParams(mParams);
		
		itemViews.add(mView1);
		itemViews.add(mView2);
		// adapter and pageChangeListener are field initializers, so they already exist when this
		// runs from onCreate.
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(pageChangeListener);
	}
	
	private void initDot(){
		if (null!=viewGroupDots) {
			viewGroupDots.removeAllViews();
		}
		// One dot per page; sizing from itemViews keeps dot indices equal to the page positions
		// that onPageSelected receives.
		dots = new ImageView[itemViews.size()];
		int dimen = (int) getResources().getDimension(R.dimen.news_dot_size);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dimen, dimen);
		// These margins are raw pixels and are not scaled by screen density.
		params.setMargins(4, 3, 4, 3);

		for (int i = 0; i < itemViews.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(params);
			dots[i] = imageView;
			dots[i].setTag(i);
			// The first dot starts highlighted because the pager opens on page 0.
			if (i == 0) {
				dots[i].setBackgroundResource(R.drawable.newscenter_dotc);
			} else {
				dots[i].setBackgroundResource(R.drawable.newscenter_dotn);
			}
			viewGroupDots.addView(dots[i]);
		}
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

			// Highlights the dot at the selected position and resets every other dot, so exactly
			// one dot shows as current.
			for (int i = 0; i < dots.length; i++) {

				dots[position].setBackgroundResource(R.drawable.newscenter_dotc);
				if (position != i) {
					dots[i].setBackgroundResource(R.drawable.newscenter_dotn);
				}
				
			}
		}
	};
	
	PagerAdapter adapter = new PagerAdapter() {
		@Override
		public int getCount() {
			
			return itemViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key is the page view itself, as returned by instantiateItem, so identity
			// comparison is enough.
			return view == object;
		}

		// Only detaches the view from the pager; it stays in itemViews, so instantiateItem can add
		// it back later.
		@Override
		public void destroyItem(View container, int position, Object object) {
			
			((ViewPager) container).removeView(itemViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			
			((ViewPager) container).addView(itemViews.get(position), 0);
			// Returns the same cached view that was just added, which matches the identity test in
			// isViewFromObject.
			return itemViews.get(position);
		}

	};

	@SuppressLint("InlinedApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.apply:
			// Broadcasts only when the launcher is installed; otherwise launchApp finds it missing
			// and shows the download dialog.
			if(getInstalledState("com.calnonor.qlauncher")){
				Intent intentTheme = new Intent(ACTION_THEME_CHANGED);
				intentTheme.putExtra(KEY_PACKAGENAME, getPackageName());
				intentTheme.putExtra(KEY_OPERATION, THEME_OPERATION_APPLYED);
				sendBroadcast(intentTheme);
			}else{
				launchApp("com.calnonor.qlauncher");
			}
			
			break;
		case R.id.share:
			Intent intentShare = new Intent(Intent.ACTION_SEND);
			 intentShare.setType("text/plain");
			 // NEW_TASK lets the chooser start its own task.
			 intentShare.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			 intentShare.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_content_for_launcher));
			 startActivity(Intent.createChooser(intentShare, getString(R.string.share)));
			break;
			
		case R.id.buy:
			Intent intentBuy = new Intent();
			intentBuy.setAction(Intent.ACTION_VIEW);
			intentBuy.setData(Uri.parse("http://shop.example/buyphone.php"));
			startActivity(intentBuy);
			break;
			
		case R.id.more:
			// Explicit component for an activity inside the market package; it is started only
			// after the install check succeeds.
			ComponentName theme = new ComponentName("com.eldevan.market", "com.eldevan.market.theme.ThemeActivity");
			if(getInstalledState("com.eldevan.market")){
				Intent intentMore = new Intent();
				// NEW_TASK together with CLEAR_TASK clears the target's existing task before
				// starting; the InlinedApi suppression on onClick covers this constant.
				intentMore.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);  
				intentMore.setComponent(theme);
				startActivity(intentMore);
			}else{
				launchApp("com.eldevan.market");
			}
			break;	
		}	
	}
	
	/**
	 * Returns false for a null or empty name without querying the package manager; otherwise
	 * returns true only when getPackageInfo returns a non-null result and does not throw
	 * NameNotFoundException.
	 */
	public boolean getInstalledState(String packageName) {

		boolean mInstalled = (packageName != null && packageName.length() != 0);
		if (mInstalled) {
			try {
				PackageInfo pinfo = getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
				if (pinfo == null) {
					mInstalled = false;
				}
			} catch (PackageManager.NameNotFoundException ex) {
				mInstalled = false;
			}
		}
		return mInstalled;
	}
	
	/**
	 * If the package is installed, starts its launch intent; an installed package with no launch
	 * intent does nothing, and start failures are only printed. If it is not installed, shows a
	 * download dialog for it.
	 */
	public void launchApp(String pn){
		if (getInstalledState(pn)) {
			try {
				Intent in = getPackageManager().getLaunchIntentForPackage(pn);
				if (null != in) {
					in.setAction(Intent.ACTION_MAIN);
					in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(in);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			CommonDownloadDialog appDlg = new CommonDownloadDialog(this, pn);
			appDlg.setTipStr(getDownloadAppInfo(pn));
			appDlg.show();
		}
	}
	
	/**
	 * Gives tip text for the launcher and market packages only; any other package name yields
	 * null.
	 */
	private String getDownloadAppInfo(String packageName) {
		String info = null;
		if (packageName.equals("com.calnonor.qlauncher")) {
			info = getResources().getString(R.string.appdownload_info_ruyilauncher);
		} else if (packageName.equals(PN_PARENTSCREET)) {
			info = getResources().getString(R.string.appdownload_info_parentscreet);
		}
		return info;
	}
}
