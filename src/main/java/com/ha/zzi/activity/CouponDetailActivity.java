/*
 * Shows the detail screen for one coupon. It takes an idx from the launching intent and loads the
 * matching CouponData on a background ProgressTask. Once that succeeds, initPost fills an image
 * pager, the HTML intro and benefit texts, the coupon buttons, a video thumbnail and the
 * one-coupon area. The loaded detail is the shared state: pull-to-refresh and every onResume after
 * the first load reload it by its idx, and finish returns it to the caller as the "data" extra.
 * Two radio tabs switch between the intro and benefit panes, and an image position reported back
 * from ImageActivity is held until the next initPost restores it.
 */
package com.ha.zzi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ha.activity.ImageActivity;
import com.ha.adapter.ImagePagerAdapter;
import com.ha.template.HaActivity;
import com.ha.util.HaUtils;
import com.ha.util.ViewUtils;
import com.ha.view.HaSwipeRefreshLayout;
import com.ha.view.PagerSlidingTabStrip;
import com.ha.zzi.R;
import com.ha.zzi.ZziConstants;
import com.ha.app.data.GameServer;
import com.ha.zzi.model.CouponData;
import com.ha.app.util.ProgressTask;
import com.ha.app.util.ProgressTask.CancelCallback;
import com.ha.app.util.WebUtils;
import com.ha.zzi.view.LayoutParamsFactory;

import java.util.ArrayList;

/**
 * Serves as the click listener for the video and community views and as the tab group's
 * checked-change listener.
 */
@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
public class CouponDetailActivity extends HaActivity implements OnClickListener, OnCheckedChangeListener
{
	// Request code that start passes to startActivityForResult, so a caller can match the result
	// that finish sets.
	public static final int REQUEST_COUPON_UPDATE = 924;
	// Last loaded detail, which is null before the first load and after onDestroy. A non-empty idx
	// here is what lets pull-to-refresh and onResume reload it.
	CouponData detail;
	private Button subButton;
	private Button reserveButton;

	HaSwipeRefreshLayout swipeLayout;
	ScrollView scrollView;

	private ViewPager imagePager;
	private ImagePagerAdapter imageAdapter;
	private PagerSlidingTabStrip indicator;
	// Image page to restore on the next initPost, where -999 means none is pending. It starts at
	// 0, so the first build shows page 0, and onActivityResult sets it from ImageActivity's reply.
	private int savedImagePosition = 0;

	private RadioGroup tabGroup;
	private ArrayList<RadioButton> tabButtons = new ArrayList<RadioButton>();

	private TextView introText;
	private TextView benefitText;

	private View introLayer;

	private LinearLayout introUnderline;
	private LinearLayout benefitUnderline;
	private LinearLayout communityUnderline;

	private LayoutParamsFactory layoutParamsFactory;

	private View oneCouponLayer;
	private View oneBenefitLayer;

	private View oneBenefitBackground;
	private View oneProgress;
	private Button oneCouponButton;
	private TextView oneBenefitText;

	private View youtubeLayer;
	private View youtubeProgress;

	private View playIcon;
	private ImageView youtubeThumbnailView;

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_coupon_detail );
		WebUtils.initStrictMode();

		layoutParamsFactory = new LayoutParamsFactory( this, 3 );

		introUnderline = ( LinearLayout ) findViewById( R.id.linear_03 );
		benefitUnderline = ( LinearLayout ) findViewById( R.id.linear_04 );
		communityUnderline = ( LinearLayout ) findViewById( R.id.linear_05 );

		// The initial underline state matches the intro tab, which is checked below.
		introUnderline.setBackgroundColor( Color.parseColor( ZziConstants.colorSelected ) );
		introUnderline.setLayoutParams( layoutParamsFactory.Selected() );
		benefitUnderline.setBackgroundColor( Color.parseColor( ZziConstants.colorNormal ) );
		benefitUnderline.setLayoutParams( layoutParamsFactory.Normal() );
		communityUnderline.setBackgroundColor( Color.parseColor( ZziConstants.colorNormal ) );
		communityUnderline.setLayoutParams( layoutParamsFactory.Normal() );

		swipeLayout = ( HaSwipeRefreshLayout ) findViewById( R.id.swipeLayout );
		swipeLayout.setOnRefreshListener( new OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// Refresh only after a detail with an idx has loaded, since before that there is
				// no idx to reload.
				if( detail != null && !TextUtils.isEmpty( detail.idx ) )
				{
					loadDetail( detail.idx );
				}
			}
		} );

		scrollView = ( ScrollView ) findViewById( R.id.scrollView );
		swipeLayout.setCanChildScrollUpCallback( new HaSwipeRefreshLayout.CanChildScrollUpCallback()
		{
			@Override
			public boolean canSwipeRefreshChildScrollUp()
			{
				// Pull-to-refresh starts only when the scroll view is at its top; any positive
				// scroll offset lets the content scroll up instead.
				return scrollView.getScrollY() > 0;
			}
		} );

		imagePager = ( ViewPager ) findViewById( R.id.imageViewPager );
		// Keeps up to three pages on each side of the current one alive.
		imagePager.setOffscreenPageLimit( 3 );

		indicator = ( PagerSlidingTabStrip ) findViewById( R.id.indicator );
		indicator.setDividerColor( 0xff0000 );
		indicator.setIndicatorColor( 0xff0000 );
		indicator.setUnderlineColor( 0xff0000 );

		tabGroup = ( RadioGroup ) findViewById( R.id.tabs );
		tabGroup.setOnCheckedChangeListener( this );
		tabButtons = new ArrayList<RadioButton>();

		tabButtons.add( ( RadioButton ) findViewById( R.id.tabGameIntro ) );
		tabButtons.add( ( RadioButton ) findViewById( R.id.tabGameBenefit ) );

		// With the group listener already registered, checking the first button runs
		// onCheckedChanged for the intro tab, so the intro pane starts selected.
		for( int i = 0; i < tabButtons.size(); i++ )
		{
			RadioButton button = tabButtons.get( i );
			ViewUtils.setClickEffect( button );
			if( i == 0 )
			{
				button.setChecked( true );
			}
			else
			{
				button.setChecked( false );
			}
		}

		// The community entry is a plain Button outside the radio group, so its clicks go to
		// onClick rather than onCheckedChanged.
		Button buttonCommunity = ( Button ) findViewById( R.id.tabCommunity );
		buttonCommunity.setOnClickListener( this );
		buttonCommunity.setTextColor( 0xffc1c1c1 );
		ViewUtils.setClickEffect( buttonCommunity );

		introLayer = findViewById( R.id.gameIntroLayer );

		introText = ( TextView ) findViewById( R.id.gameIntro );
		introText.setVisibility( View.VISIBLE );

		benefitText = ( TextView ) findViewById( R.id.gameBenefit );
		benefitText.setVisibility( View.GONE );

		reserveButton = ( Button ) findViewById( R.id.reserveButton );
		subButton = ( Button ) findViewById( R.id.subButton );

		youtubeThumbnailView = ( ImageView ) findViewById( R.id.youtube );
		youtubeThumbnailView.setOnClickListener( this );

		youtubeLayer = findViewById( R.id.youtubeLayer );
		youtubeLayer.setVisibility( View.VISIBLE );

		playIcon = findViewById( R.id.playIcon );
		playIcon.setVisibility( View.GONE );
		// The play icon stays hidden and the progress view stays shown until a thumbnail finishes
		// loading in initPost.
		playIcon.setOnClickListener( this );

		youtubeProgress = findViewById( R.id.youtubeProgress );
		youtubeProgress.setVisibility( View.VISIBLE );

		for( int i = 0; i < tabButtons.size(); i++ )
		{
			// Text sizes are given in pixels from ViewUtils.scaleToPx, the same scaling used for
			// the margins and paddings below.
			tabButtons.get( i ).setTextSize( TypedValue.COMPLEX_UNIT_PX, ViewUtils.scaleToPx( getApplicationContext(), 27 ) );
		}
		buttonCommunity.setTextSize( TypedValue.COMPLEX_UNIT_PX, ViewUtils.scaleToPx( getApplicationContext(), 27 ) );

		introLayer = findViewById( R.id.gameIntroLayer );
		// The cast expects LinearLayout params; margins are changed on the existing params and
		// reapplied with setLayoutParams so they take effect.
		LinearLayout.LayoutParams params = ( LinearLayout.LayoutParams ) introLayer.getLayoutParams();
		params.leftMargin = ViewUtils.scaleToPx( getApplicationContext(), 12 );
		params.rightMargin = ViewUtils.scaleToPx( getApplicationContext(), 12 );
		params.bottomMargin = ViewUtils.scaleToPx( getApplicationContext(), 30 );
		introLayer.setLayoutParams( params );

		params = ( LinearLayout.LayoutParams ) benefitText.getLayoutParams();
		params.leftMargin = ViewUtils.scaleToPx( getApplicationContext(), 12 );
		params.rightMargin = ViewUtils.scaleToPx( getApplicationContext(), 12 );
		params.bottomMargin = ViewUtils.scaleToPx( getApplicationContext(), 30 );
		benefitText.setLayoutParams( params );

		introText.setTextSize( TypedValue.COMPLEX_UNIT_PX, ViewUtils.scaleToPx( getApplicationContext(), 24 ) );
		introText.setPadding( ViewUtils.scaleToPx( getApplicationContext(), 56 ), ViewUtils.scaleToPx( getApplicationContext(), 60 ), ViewUtils.scaleToPx( getApplicationContext(), 56 ), ViewUtils.scaleToPx( getApplicationContext(), 60 ) );

		benefitText.setTextSize( TypedValue.COMPLEX_UNIT_PX, ViewUtils.scaleToPx( getApplicationContext(), 24 ) );
		benefitText.setPadding( ViewUtils.scaleToPx( getApplicationContext(), 56 ), ViewUtils.scaleToPx( getApplicationContext(), 60 ), ViewUtils.scaleToPx( getApplicationContext(), 56 ), ViewUtils.scaleToPx( getApplicationContext(), 60 ) );

		indicator.setTabMargin( ViewUtils.scaleToPx( getApplicationContext(), 9 ) );
		indicator.setTabWidth( ViewUtils.scaleToPx( getApplicationContext(), 16 ) );
		indicator.setTabBackground( 0 );

		introLayer.requestLayout();

		oneBenefitLayer = findViewById( R.id.one_benefit_layout );
		oneCouponLayer = findViewById( R.id.one_coupon_layout );
		oneProgress = findViewById( R.id.one_progress );

		oneBenefitBackground = findViewById( R.id.one_benefit_background );
		oneCouponButton = ( Button ) findViewById( R.id.one_coupon );
		ViewUtils.setClickEffect( oneCouponButton );
		oneBenefitText = ( TextView ) findViewById( R.id.one_benefit );

		// The idx extra put by start selects the detail to load. Without it a dialog is shown and
		// the activity finishes on dismiss, and the early return skips loadDetail, so finish hands
		// back an empty CouponData.
		String idx = getIntent().getStringExtra( "idx" );
		if( TextUtils.isEmpty( idx ) )
		{
			Dialog dialog = HaUtils.showDialog( this, "존재하지 않는 게임입니다.." );
			dialog.setOnDismissListener( new OnDismissListener()
			{
				@Override
				public void onDismiss( DialogInterface dialog )
				{
					finish();
				}
			} );
			return;
		}
		loadDetail( idx );
	}

	// Loads the detail for idx on a ProgressTask run through WebUtils.parallelExecuteAsyncTask
	// and, on success, replaces detail and rebuilds the screen with initPost. It is called from
	// onCreate, pull-to-refresh and onResume, and each call starts a fresh request.
	final void loadDetail( final String idx )
	{
		ProgressTask task = new ProgressTask( this, "데이터를 불러오는 중입니다.", true, new CancelCallback()
		{
			@Override
			public void onCancel( Dialog dialog, ProgressTask task )
			{
				// Cancelling the progress dialog ends the screen; the refresh spinner is stopped
				// first unless the activity is already finishing.
				if( !isFinishing() )
				{
					swipeLayout.setRefreshing( false );
				}
				finish();
			}
		} )
		{
			@Override
			protected Object doInBackground( Object[] params )
			{
				GameServer server = new GameServer( CouponDetailActivity.this.getApplicationContext() );
				// Runs off the main thread; its return value, possibly null, reaches
				// onPostExecute.
				return server.loadGameDetail( idx );
			}

			@Override
			public void onPostExecute( Object o )
			{
				CouponData data = ( CouponData ) o;
				// super runs before the checks below, and nothing else is touched unless
				// WebUtils.canPostExecute allows it for this activity.
				super.onPostExecute( data );
				if( !WebUtils.canPostExecute( CouponDetailActivity.this ) )
				{
					return;
				}
				// A null result means no detail came back, so a connection-failure dialog is shown
				// and the activity finishes when it is dismissed.
				if( data == null )
				{
					Dialog dialog = HaUtils.showDialog( CouponDetailActivity.this, CouponDetailActivity.this.getString( R.string.connection_fail_msg ) );
					dialog.setOnDismissListener( new OnDismissListener()
					{
						public void onDismiss( DialogInterface dialog )
						{
							CouponDetailActivity.this.finish();
						}
					} );
					return;
				}

				// detail is replaced before the idx check, so a result with an empty idx is what
				// finish returns after its dialog is dismissed.
				detail = data;
				swipeLayout.setRefreshing( false );

				if( TextUtils.isEmpty( detail.idx ) )
				{
					Dialog dialog = HaUtils.showDialog( CouponDetailActivity.this, "존재하지 않는 게임입니다." );
					dialog.setOnDismissListener( new OnDismissListener()
					{
						public void onDismiss( DialogInterface dialog )
						{
							CouponDetailActivity.this.finish();
						}
					} );
					return;
				}

				// A server-supplied message is shown in a dialog, but the screen is still built.
				if( !TextUtils.isEmpty( detail.dialogMsg ) )
				{
					HaUtils.showDialog( CouponDetailActivity.this, detail.dialogMsg );
				}

				initPost();
			}
		};
		WebUtils.parallelExecuteAsyncTask( task );
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Reloads on each resume once a detail exists, such as after returning from ImageActivity;
		// the first onResume after onCreate finds detail null and does nothing.
		if( detail != null && !TextUtils.isEmpty( detail.idx ) )
		{
			loadDetail( detail.idx );
		}
	}

	@Override
	protected void onDestroy()
	{
		detail = null;
		super.onDestroy();
	}

	@Override
	public void finish()
	{
		// Always hand a detail object back to the caller, an empty one if nothing was loaded
		if( detail == null )
		{
			detail = new CouponData();
		}
		// The caller always gets RESULT_OK with a detail under "data", even when loading failed or
		// the idx was missing.
		Intent result = new Intent();
		result.putExtra( "data", detail );
		setResult( RESULT_OK, result );
		super.finish();
	}

	@SuppressLint( "ClickableViewAccessibility" )
	public void initPost()
	{
		// initPost is guarded as well because it runs from a task callback.
		if( !WebUtils.canPostExecute( this ) ) return;

		final ArrayList<String> imageUrls = new ArrayList<String>();

		// Images are taken in order up to the first empty entry; with img holding a, an empty
		// entry, then b, only a is shown.
		for( int i = 0; i < detail.img.length && !TextUtils.isEmpty( detail.img[ i ] ); i++ )
		{
			imageUrls.add( detail.img[ i ] );
		}

		// A new adapter is built on every load, so each refresh rebuilds the pager, and the saved
		// position is applied right after.
		imageAdapter = new ImagePagerAdapter( this, imageUrls );
		imageAdapter.setOnItemClickListener( new OnItemClickListener()
		{
			@Override
			public void onItemClick( AdapterView< ? > parent, View view, int position, long id )
			{
				// Opens the full-screen viewer on the tapped page; its reply comes back through
				// onActivityResult.
				ImageActivity.start( CouponDetailActivity.this, imageUrls, position );
			}
		} );
		imageAdapter.setPageIconResId( R.drawable.dot_indicator );
		imagePager.setAdapter( imageAdapter );
		// Restore the image position reported back by ImageActivity
		if( savedImagePosition != -999 )
		{
			// The saved index is applied only if it exists in the new list, so position 4 with
			// three images is dropped. Either way the marker is reset to -999 so later refreshes
			// do not reapply it.
			if( imageAdapter.getCount() > savedImagePosition )
			{
				imagePager.setCurrentItem( savedImagePosition );
			}
			savedImagePosition = -999;
		}

		imagePager.setOnTouchListener( new OnTouchListener()
		{
			public boolean onTouch( View v, MotionEvent event )
			{
				// Stops the ScrollView from intercepting the gesture so horizontal swipes reach
				// the pager; returning false lets the pager handle the touch as usual.
				scrollView.requestDisallowInterceptTouchEvent( true );
				return false;
			}
		} );

		imagePager.addOnPageChangeListener( new OnPageChangeListener()
		{
			@Override
			public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels )
			{
			}

			@Override
			public void onPageScrollStateChanged( int state )
			{
				// Swipe-to-refresh is off while the pager is being dragged or settling, so a page
				// swipe cannot start a reload.
				swipeLayout.setEnabled( state == ViewPager.SCROLL_STATE_IDLE );
			}

			@Override
			public void onPageSelected( int position )
			{
			}
		} );

		// Binds the dot indicator after the pager has its adapter.
		indicator.setViewPager( imagePager );

		// Newlines become <br> before HTML parsing, because HTML treats plain line breaks as
		// spaces. This rewrites the field on detail itself, which is what finish later returns.
		detail.gameInfo = detail.gameInfo.replace( "\n", "<br>" );
		introText.setText( ViewUtils.fromHtmlWithImage( this, detail.gameInfo, introText ) );

		detail.gameCouponBenefit = detail.gameCouponBenefit.replace( "\n", "<br>" );
		benefitText.setText( ViewUtils.fromHtmlWithImage( this, detail.gameCouponBenefit, benefitText ) );

		// Coupon button state is delegated to CouponData.setCouponView with the loaded detail,
		// both buttons and the progress view.
		CouponData.setCouponView( this, detail, reserveButton, findViewById( R.id.progress ), subButton );

		// The video block needs both a movie id and a thumbnail address; if either is empty the
		// block is hidden and no image is loaded.
		if( TextUtils.isEmpty( detail.movie ) || TextUtils.isEmpty( detail.youtubeThumbnail ) )
		{
			youtubeLayer.setVisibility( View.GONE );
		}
		else
		{
			// First tries the server's thumbnail. On failure it falls back to YouTube's standard
			// medium thumbnail for detail.movie, and only if that also fails is the whole video
			// layer hidden.
			Glide.with( this ).load( detail.youtubeThumbnail ).apply( new RequestOptions().fitCenter() ).listener( new RequestListener< Drawable >()
			{
				// Fallback: load the default YouTube thumbnail for the movie
				private void loadYoutubeThumbnail()
				{
					Glide.with( CouponDetailActivity.this ).load( "http://img.youtube.com/vi/" + detail.movie + "/mqdefault.jpg" ).listener( new RequestListener< Drawable >()
					{
						@Override
						public boolean onLoadFailed( GlideException e, Object model, Target< Drawable > target, boolean isFirstResource )
						{
							// Second failure: no thumbnail is available, so the video layer is
							// removed.
							youtubeLayer.setVisibility( View.GONE );
							return false;
						}

						@Override
						public boolean onResourceReady( Drawable resource, Object model, Target< Drawable > target, DataSource dataSource, boolean isFirstResource )
						{
							youtubeProgress.setVisibility( View.GONE );
							playIcon.setVisibility( View.VISIBLE );
							return false;
						}
					} ).apply( new RequestOptions().fitCenter() ).into( youtubeThumbnailView );
				}

				@Override
				public boolean onLoadFailed( GlideException e, Object model, Target< Drawable > target, boolean isFirstResource )
				{
					// The fallback load is posted to this thread's Handler rather than started
					// here, so it begins after the failed request's callback has returned.
					new Handler().post( () -> loadYoutubeThumbnail() );
					return false;
				}

				@Override
				public boolean onResourceReady( Drawable resource, Object model, Target< Drawable > target, DataSource dataSource, boolean isFirstResource )
				{
					// On success the spinner gives way to the play icon; returning false lets
					// Glide set the image on the view as usual.
					youtubeProgress.setVisibility( View.GONE );
					playIcon.setVisibility( View.VISIBLE );
					return false;
				}
			} ).into( youtubeThumbnailView );
		}

		// The one-benefit and one-coupon areas are each shown only when their text field is
		// non-empty, before setOneCouponView fills them.
		if( !TextUtils.isEmpty( detail.oneBenefit ) )
		{
			oneBenefitLayer.setVisibility( View.VISIBLE );
		}
		else
		{
			oneBenefitLayer.setVisibility( View.GONE );
		}

		if( !TextUtils.isEmpty( detail.oneCoupon ) )
		{
			oneCouponLayer.setVisibility( View.VISIBLE );
		}
		else
		{
			oneCouponLayer.setVisibility( View.GONE );
		}
		CouponData.setOneCouponView( CouponDetailActivity.this, detail, oneBenefitBackground, oneBenefitText, oneCouponButton, oneProgress );
	}

	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );
		// When ImageActivity recognises the result, the page it was showing is kept in
		// savedImagePosition. onResume then reloads, and initPost restores that page.
		if( ImageActivity.onActivityResult( requestCode, resultCode, data, imagePager ) )
		{
			int position = data.getIntExtra( "position", -999 );
			if( position != -999 ) savedImagePosition = position;
		}
	}

	@Override
	public void onCheckedChanged( RadioGroup group, int checkedId )
	{
		// Only the two radio tabs reach here. Each case swaps the tab backgrounds, marks its own
		// underline selected and the others normal, and shows its pane while hiding the other.
		switch( checkedId )
		{
			case R.id.tabGameIntro:
				tabButtons.get( 0 ).setBackgroundResource( R.drawable.zzi_view_smenu05_on );
				tabButtons.get( 1 ).setBackgroundResource( R.drawable.zzi_view_smenu06_off );

				introUnderline.setBackgroundColor( Color.parseColor( ZziConstants.colorSelected ) );
				introUnderline.setLayoutParams( layoutParamsFactory.Selected() );
				benefitUnderline.setBackgroundColor( Color.parseColor( ZziConstants.colorNormal ) );
				benefitUnderline.setLayoutParams( layoutParamsFactory.Normal() );
				communityUnderline.setBackgroundColor( Color.parseColor( ZziConstants.colorNormal ) );
				communityUnderline.setLayoutParams( layoutParamsFactory.Normal() );

				introLayer.setVisibility( View.VISIBLE );
				benefitText.setVisibility( View.GONE );
				break;
			case R.id.tabGameBenefit:
				tabButtons.get( 0 ).setBackgroundResource( R.drawable.zzi_view_smenu05_off );
				tabButtons.get( 1 ).setBackgroundResource( R.drawable.zzi_view_smenu06_on );

				introUnderline.setBackgroundColor( Color.parseColor( ZziConstants.colorNormal ) );
				introUnderline.setLayoutParams( layoutParamsFactory.Normal() );
				benefitUnderline.setBackgroundColor( Color.parseColor( ZziConstants.colorSelected ) );
				benefitUnderline.setLayoutParams( layoutParamsFactory.Selected() );
				communityUnderline.setBackgroundColor( Color.parseColor( ZziConstants.colorNormal ) );
				communityUnderline.setLayoutParams( layoutParamsFactory.Normal() );

				introLayer.setVisibility( View.GONE );
				benefitText.setVisibility( View.VISIBLE );
				break;
		}
	}

	@Override
	public void onClick( View v )
	{
		switch( v.getId() )
		{
			// The play icon and the thumbnail open the same video link, built from detail.movie once
			// the detail has loaded.
			case R.id.playIcon:
			case R.id.youtube:
				// detail is null until the first load completes, so taps before then do nothing.
				if( detail != null ) WebUtils.open( this, "https://youtu.be/" + detail.movie );
				break;
			case R.id.tabCommunity:
				// Without a board code, the community tap shows a short toast instead of opening a
				// page.
				if( detail != null && !TextUtils.isEmpty( detail.bcode ) )
				{
					WebUtils.open( this, "http://m.gameboard.example/bbs/list.php?bcode=" + detail.bcode );
				}
				else
				{
					Toast.makeText( getApplicationContext(), "준비 중입니다.", Toast.LENGTH_SHORT ).show();
				}
				break;
		}
	}

	// Launches this screen for the given idx with REQUEST_COUPON_UPDATE, so the caller's
	// onActivityResult receives the detail that finish puts in the result.
	public static void start( Activity activity, String idx )
	{
		Intent intent = new Intent( activity, CouponDetailActivity.class );
		intent.putExtra( "idx", idx );
		activity.startActivityForResult( intent, REQUEST_COUPON_UPDATE );
	}
}
