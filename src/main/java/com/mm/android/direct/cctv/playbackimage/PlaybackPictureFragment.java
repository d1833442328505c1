/*
 * Plays back a channel's recorded pictures as a main picture with three zoomable copies, a
 * timeline seek bar that marks recorded ranges, and menus for snapshot, close and view switching.
 * A Bundle comes from the fragment arguments or from the channel picker's result. It is resolved
 * into a device and channel, and a new PlaybackImagePresenter is started on a worker thread. The
 * presenter reports back through the PlaybackImageView methods, which move work onto the UI thread
 * through runOnUiThread or uiHandler. Portrait shows a fixed menu and control bar, while landscape
 * goes full screen with an overlay menu that a worker thread hides after five idle seconds. A full
 * stop clears all playback state, and failures leave a refresh or replay placeholder that a tap on
 * the picture reloads or resumes.
 */
package com.mm.android.direct.cctv.playbackimage;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.company.NetSDK.NET_TIME;
import com.mm.Api.Time;
import com.mm.android.session.ProviderLocator;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.push.PushEventsTabActivity;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.direct.commonmodule.utility.StorageUtils;
import com.mm.android.mobilecommon.widget.CornerRectImageView;
import com.mm.android.direct.commonmodule.widget.GestureImageView;
import com.mm.android.direct.commonmodule.widget.GestureImageView.OnGestureClickListener;
import com.mm.android.direct.commonmodule.widget.timebar.ClipRect;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.CCTVMainActivity.ExitCallback;
import com.mm.android.direct.gdmssphone.DVRSeekBar;
import com.mm.android.direct.gdmssphone.DVRSeekBar.OnSeekBarChangeListener;
import com.mm.android.direct.gdmssphone.DeviceListPlaybackActivity;
import com.mm.android.direct.gdmssphone.MusicTool;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.mobilecommon.utils.ImageAnimUtils;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.mm.logic.utility.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as the presenter's view, the click and gesture listener for every button and panel, the
 * seek bar listener for both bars and the host activity's exit callback.
 */
public class PlaybackPictureFragment extends BaseFragment implements OnClickListener, PlaybackImageView, OnGestureClickListener, ExitCallback, OnSeekBarChangeListener {

	/**
	 * Entries in this array and GESTURE_IDS match by index, so panel n's container and its
	 * GestureImageView share position n.
	 */
	private static final int[] GESTURE_PARENT_IDS = {R.id.gesture1_parent, R.id.gesture2_parent, R.id.gesture3_parent};

	private static final int[] GESTURE_IDS = {R.id.gesture1, R.id.gesture2, R.id.gesture3};

	private View smartPicturePlayLayout;

	private LinearLayout sourceParent;

	private ImageView sourceImage;

	private TextView smartPicText;

	private LinearLayout menuLayout;

	private View horView;

	private RelativeLayout horMenu;

	private ImageView menuCapture;

	private ImageView menuCaptureHor;

	private ImageView menuClose;

	private ImageView menuCloseHor;

	private ImageView menuSwitch;

	private ImageView menuSwitchHor;

	private LinearLayout playBackControl;

	private DVRSeekBar seekBar;

	private DVRSeekBar seekBarHor;

	private TextView startTimeText;

	private TextView endTimeText;

	private TextView startTimeTextHor;

	private TextView endTimeTextHor;

	private PopupWindow timePopup;

	private TextView popupText;

	/**
	 * Computed once when a drag starts and reused while the finger moves, so the time popup only
	 * slides sideways.
	 */
	private int popupY = 0;

	/**
	 * Zero means the slider drawable has not been measured yet; the first drag fills it in.
	 */
	private int sliderWidth = 0;

	/**
	 * Stays 40 until the first drag replaces it with half the popup background's width.
	 */
	private int popupOffsetX = 40;

	private ImageView playButton;

	private ImageView playButtonHor;

	private ImageView zoomInButton;

	private ImageView zoomOutButton;

	private ImageView zoomInButtonHor;

	private ImageView zoomOutButtonHor;

	private MusicTool musicTool;

	private Animation slideInAnim;

	private Animation slideOutAnim;

	/**
	 * Read from the isAlarmBoxPushEvent argument; it picks ALARM_SNAPSHOT_PATH and skips
	 * registering with CCTVMainActivity.
	 */
	private boolean isAlarmBoxMode;

	private CornerRectImageView snapPicture;

	private boolean snapshotInCloud;

	private PlaybackImagePresenter playbackPresenter;

	/**
	 * Only this folder is emptied by a full stop in stopOrRefresh.
	 */
	private static final String SNAPSHOT_PATH =
			StorageUtils.getExternalStoragePath() + "/snapshot/playback/";

	private static final String ALARM_SNAPSHOT_PATH =
			StorageUtils.getExternalStoragePath() + "/snapshot/alarmboxplayback/";

	/**
	 * Kept so that tapping the refresh placeholder can rerun loadBundleArguments with the same
	 * request; a full stop clears it.
	 */
	private Bundle lastBundle;

	/**
	 * Origin of both seek bars: progress is the number of seconds after this time, and seeks add
	 * it back.
	 */
	private NET_TIME playStart;

	private NET_TIME playEnd;

	/**
	 * Size of one panel, set by updateLayoutForOrientation; the single-view main picture uses
	 * twice this size.
	 */
	private int itemWidth;

	private int itemHeight;

	/**
	 * One bitmap is shared by the main picture and all three gesture views, so recycling it
	 * affects every one of them.
	 */
	private Bitmap pictureBitmap;

	/**
	 * Both flags are volatile because PlaybackThread reads them from its own thread; its loop ends
	 * once autoHideEnabled is false or hideThread no longer points to that thread.
	 */
	private volatile boolean autoHideEnabled;

	private volatile Thread hideThread;

	/**
	 * Screen position of the dragged seek bar, captured when the drag starts and reused for every
	 * popup move.
	 */
	private int barLocation[] = new int[2];

	/**
	 * 0 means no gesture panel is selected; 1 to 3 select gestureViews[value - 1] for the zoom
	 * buttons.
	 */
	private int selectedGesture = 0;

	/**
	 * Seconds counted by PlaybackThread since the last interaction; the landscape menu hides when
	 * it reaches 5.
	 */
	private int hideCounter = 0;

	/**
	 * Stops a second channel picker from opening before onActivityResult clears this flag.
	 */
	private boolean channelSelectorOpen = false;

	/**
	 * True when the host activity is not CCTVMainActivity; it disables the close buttons and the
	 * channel picker.
	 */
	private boolean isStandalone = false;

	private boolean isPortrait = true;

	/**
	 * True shows only the enlarged main picture; false shows it at panel size next to the three
	 * gesture views.
	 */
	private boolean isSingleView = true;

	/**
	 * Set by showDevice once the presenter has a device. Capture, play/pause, seeking and the
	 * popup time all require it.
	 */
	private boolean isPlaybackActive = false;

	/**
	 * Set when a failure leaves the refresh placeholder, so the next tap on the picture reloads
	 * lastBundle.
	 */
	private boolean needsReload = false;

	/**
	 * Set by status 6. The next tap on the picture or a panel then toggles playback instead of
	 * doing its usual action.
	 */
	private boolean pendingPlayToggle = false;

	private LinearLayout[] gestureParents = new LinearLayout[3];

	private GestureImageView[] gestureViews = new GestureImageView[3];

	/**
	 * itemIndex -1 lays out the main picture, and 0 to 2 lay out that gesture panel; each image
	 * sits 4 px smaller than its frame to leave a 2 px border. For example, with itemWidth 540 in
	 * single view the frame is 1080 wide and the image 1076.
	 */
	private void updateLayout( int itemIndex )
	{
		if ( itemIndex == -1 )
		{
			RelativeLayout.LayoutParams itemLayoutParams = (RelativeLayout.LayoutParams)sourceParent.getLayoutParams();
			LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams)sourceImage.getLayoutParams();
			if ( isSingleView )
			{
				itemLayoutParams.width = itemWidth * 2;
				itemLayoutParams.height = itemHeight * 2;
				sourceParent.setLayoutParams( itemLayoutParams );

				imageLayoutParams.width = itemLayoutParams.width - 4;
				imageLayoutParams.height = itemLayoutParams.height - 4;
				if ( pictureBitmap != null )
				{
					// The bitmap is set again only if it is not recycled, because drawing a
					// recycled bitmap throws.
					sourceImage.setImageBitmap( null );
					if ( !pictureBitmap.isRecycled() )
					{
						sourceImage.setImageBitmap( pictureBitmap );
					}
				}

				// Single view hides all three panels; split view shows them and gives each the
				// shared bitmap on black.
				for ( int index = 0; index < 3; index++ )
				{
					gestureParents[index].setVisibility( View.GONE );
					gestureViews[index].setVisibility( View.GONE );
				}
			}
			else
			{
				itemLayoutParams.width = itemWidth;
				itemLayoutParams.height = itemHeight;
				sourceParent.setLayoutParams( itemLayoutParams );

				imageLayoutParams.width = itemLayoutParams.width - 4;
				imageLayoutParams.height = itemLayoutParams.height - 4;
				if ( pictureBitmap != null )
				{
					sourceImage.setImageBitmap( null );
					if ( !pictureBitmap.isRecycled() )
					{
						sourceImage.setImageBitmap( pictureBitmap );
					}
				}

				for ( int index = 0; index < 3; index++ )
				{
					gestureParents[index].setVisibility( View.VISIBLE );
					gestureViews[index].setVisibility( View.VISIBLE );
					if ( pictureBitmap != null )
					{
						if ( !pictureBitmap.isRecycled() )
						{
							gestureViews[index].setBitmap( pictureBitmap );
							if ( getResourcesSafe() != null )
							{
								gestureViews[index].setBackgroundColor( getResourcesSafe().getColor( R.color.black ) );
							}
						}
					}
				}
			}
			sourceImage.setLayoutParams( imageLayoutParams );

			// Bounds follow the picture only when a live bitmap is present; placeholders keep the
			// fixed frame size.
			sourceImage.setScaleType( ScaleType.CENTER );
			if ( pictureBitmap != null )
			{
				if ( !pictureBitmap.isRecycled() )
				{
					sourceImage.setAdjustViewBounds( true );
				}
				else
				{
					sourceImage.setAdjustViewBounds( false );
				}
			}
			else
			{
				sourceImage.setAdjustViewBounds( false );
			}
			sourceImage.invalidate();
		}
		else
		{
			// Panels only receive their size here, and they become visible only in split view; the
			// single-view branch above hides them.
			RelativeLayout.LayoutParams itemLayoutParams = (RelativeLayout.LayoutParams)gestureParents[itemIndex].getLayoutParams();
			LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams)gestureViews[itemIndex].getLayoutParams();
			itemLayoutParams.width = itemWidth;
			itemLayoutParams.height = itemHeight;
			gestureParents[itemIndex].setLayoutParams( itemLayoutParams );

			imageLayoutParams.width = itemLayoutParams.width - 4;	// BORDER
			imageLayoutParams.height = itemLayoutParams.height - 4;
			gestureViews[itemIndex].setLayoutParams( imageLayoutParams );

			if ( !isSingleView )
			{
				gestureParents[itemIndex].setVisibility( View.VISIBLE );
				gestureViews[itemIndex].setVisibility( View.VISIBLE );
			}
		}
	}

	@SuppressWarnings({"deprecation"})
	private void loadBundleArguments( Bundle bundle )
	{
		if ( !getActivity().isFinishing() )
		{
			if ( bundle != null )
			{
				lastBundle = bundle;
			}
			else
			{
				return;
			}

			if ( pictureBitmap != null )
			{
				if ( sourceImage != null )
				{
					sourceImage.setImageBitmap( null );
				}
				pictureBitmap.recycle();
				pictureBitmap = null;
			}

			int channelId = bundle.getInt( "channelId", -1 );
			Date startTime = (Date)bundle.getSerializable( "startTime" );
			Date endTime = (Date)bundle.getSerializable( "endTime" );
			NET_TIME netStartTime;
			NET_TIME netEndTime;
			if ( startTime == null )
			{
				int year = bundle.getInt( "year", 0 );
				int month = bundle.getInt( "month", 0 );
				int day = bundle.getInt( "day", 0 );
				int startHour = bundle.getInt( "startHour", 0 );
				int startMinute = bundle.getInt( "startMinute", 0 );
				int startSecond = bundle.getInt( "startSecond", 0 );
				int endHour = bundle.getInt( "endHour", 0 );
				int endMinute = bundle.getInt( "endMinute", 0 );
				int endSecond = bundle.getInt( "endSecond", 0 );

				netStartTime = new NET_TIME();
				netStartTime.dwYear = year;
				netStartTime.dwMonth = month;
				netStartTime.dwDay = day;
				netStartTime.dwHour = startHour;
				netStartTime.dwMinute = startMinute;
				netStartTime.dwSecond = startSecond;

				netEndTime = new NET_TIME();
				netEndTime.dwYear = year;
				netEndTime.dwMonth = month;
				netEndTime.dwDay = day;
				netEndTime.dwHour = endHour;
				netEndTime.dwMinute = endMinute;
				netEndTime.dwSecond = endSecond;
			}
			else
			{
				netStartTime = TimeUtils.dateToNetTime( startTime );
				netEndTime = TimeUtils.dateToNetTime( endTime );
			}

			// ids from 1000000 up are looked up in the cloud database
			Device device = null;
			if ( channelId >= 1000000 )
			{
				// Cloud ids are offset by 1000000, so id 1000007 reads cloud channel row 7; the
				// device is then found by that channel's serial number.
				ChannelEntity channelEntity =
						ChannelDao.getInstance( getActivity(), ProviderLocator.getAccountCustomProvider().getUsername( 3 ) )
						.getChannelEntityById( channelId - 1000000 );
				if ( channelEntity != null )
				{
					DeviceEntity deviceEntity =
							DeviceDao.getInstance( getActivity(), ProviderLocator.getAccountCustomProvider().getUsername( 3 ) )
							.getDeviceBySN( channelEntity.getDeviceSN() );
					if ( deviceEntity != null )
					{
						device = deviceEntity.toDevice();
					}
				}
			}
			else
			{
				device = DeviceDbManager.getInstance().getDeviceByChannelId( channelId );
			}

			if ( device == null )
			{
				showErrorToastById( R.string.push_chn_not_exist, 0 );
				return;
			}

			// The channel is looked up separately with the same id rule; either lookup failing
			// ends the load with the same toast.
			ChannelInfo channelInfo = null;
			if ( channelId >= 1000000 )
			{
				ChannelEntity channelEntity =
						ChannelDao.getInstance( getActivity(), ProviderLocator.getAccountCustomProvider().getUsername( 3 ) )
						.getChannelEntityById( channelId - 1000000 );
				if ( channelEntity != null )
				{
					channelInfo = channelEntity.toChannel();
				}
			}
			else
			{
				channelInfo = ChannelManager.getInstance().getChannelById( channelId );
			}

			if ( channelInfo == null )
			{
				showErrorToastById( R.string.push_chn_not_exist, 0 );
				return;
			}

			final int channelNumber = channelInfo.getNumber();
			// The window is stored before playback starts, because showTimeRanges, updateProgress
			// and seeking all measure against playStart.
			playStart = netStartTime;
			playEnd = netEndTime;
			// The parent tabs stay locked while connecting and are unlocked by showDevice or by
			// any stop or refresh.
			setParentLocked( true );
			showProgressDialog( getString( R.string.common_msg_connecting ), false );
			playbackPresenter = new PlaybackImagePresenter();
			playbackPresenter.setView( this );
			// Alarm-box playback saves snapshots to its own folder and subfolder, so a full stop,
			// which empties only SNAPSHOT_PATH, leaves them in place.
			if ( isAlarmBoxMode )
			{
				playbackPresenter.setSavePath( ALARM_SNAPSHOT_PATH );
				playbackPresenter.setSnapshotFolder( "alarmbox/" );
			}
			else
			{
				playbackPresenter.setSavePath( SNAPSHOT_PATH );
			}

			final Device targetDevice = device;
			final NET_TIME startNet = netStartTime;
			final NET_TIME endNet = netEndTime;

			// Playback starts on a new thread. The presenter answers through this class's view
			// methods, which each move their UI work back to the main thread.
			Thread thread =
					new Thread( new Runnable()
					{

						@Override
						public void run()
						{
							// The branch tests the resolved device's id, not channelId, to choose
							// between the two start calls.
							if ( targetDevice.getId() >= 1000000 )
							{
								playbackPresenter.startPlayback( targetDevice, channelNumber, startNet, endNet );
							}
							else
							{
								playbackPresenter.startPlaybackSorted( targetDevice, channelNumber, startNet, endNet );
							}
						}
					} );
			thread.start();
		}
	}

	private void setupViews( View view )
	{
		bindViews( view );
		bindControlViews( view );
		bindMenuViews( view );
		updateLayoutForOrientation();
		setupSnapshot( view );
	}

	/**
	 * Created while the fragment is built, so it runs on the main thread. It turns presenter
	 * status codes into UI changes, and messages that arrive while the fragment is not visible are
	 * dropped. Codes 2, 3 and 5 leave a refresh placeholder that can be reloaded. Codes 1, 4 and 7
	 * do a full stop.
	 */
	private Handler uiHandler = new Handler()
	{
		@Override
		public void handleMessage( Message msg )
		{
			if ( !isVisible() )
			{
				return;
			}

			switch ( msg.what )
			{
			case 0:
				// Code 0 carries the "device-channel" label from showDevice; receiving it means
				// loading succeeded, so any pending reload is cancelled.
				String text = (String)msg.obj;
				smartPicText.setText( text );
				needsReload = false;
				break;
			case 1:
				showErrorToastById( R.string.pb_no_record, 0 );
				stopOrRefresh( false );
				break;
			case 2:
				showErrorToastById( R.string.local_file_clould_download_failed, 0 );
				stopOrRefresh( true );
				break;
			case 3:
				// Code 3 carries the presenter's error number in arg1, which ErrorMessages turns
				// into text.
				int error = msg.arg1;
				showErrorToast( ErrorMessages.getErrorMessage( error, getActivity() ), 0 );
				stopOrRefresh( true );
				break;
			case 4:
				stopOrRefresh( false );
				// The text is set after the stop because resetViews clears smartPicText. Called on
				// the main thread, runOnUiThread runs that reset at once, so this message survives
				// it.
				smartPicText.setText( R.string.push_chn_not_exist );
				break;
			case 5:
				stopOrRefresh( true );
				smartPicText.setText( R.string.dev_state_disconnected );
				break;
			case 6:
				pendingPlayToggle = true;
				showReplayState();
				break;
			case 7:
				stopOrRefresh( false );
				smartPicText.setText( R.string.common_msg_no_permission );
				break;
			}
			super.handleMessage( msg );
		}
	};

	/**
	 * Sets both bars to the seconds between netTime and playStart; for example, start 10:00:00 and
	 * netTime 10:02:30 give 150. Updates are skipped while the portrait bar is pressed, so a drag
	 * is not pulled back.
	 */
	private void updateProgress( final NET_TIME netTime )
	{
		if ( getActivity() != null )
		{
			getActivity().runOnUiThread( new Runnable()
			{

				@Override
				public void run()
				{
					if ( !seekBar.isPressed() )
					{
						if ( playStart != null )
						{
							seekBar.setProgress( TimeUtils.netTimeToEpochSeconds( netTime )
									- TimeUtils.netTimeToEpochSeconds( playStart ) );
							seekBarHor.setProgress( TimeUtils.netTimeToEpochSeconds( netTime )
									- TimeUtils.netTimeToEpochSeconds( playStart ) );
						}
					}
				}
			} );
		}
	}

	/**
	 * Scales both bars to the play window and marks the recorded ranges as offsets from its start.
	 * For example, with a 10:00:00 start, the range 10:05:00–10:10:00 becomes ClipRect(300, 600).
	 * A null start clears the bars instead. The maximum and clip rects are set on the calling
	 * thread; only the labels and redraws go to the UI thread.
	 */
	private void setTimeRange( NET_TIME firstTime, NET_TIME endTime, ArrayList<Pair<NET_TIME, NET_TIME>> timeRanges )
	{
		if ( firstTime == null )
		{
			clearTimeRange();
		}
		else
		{
			long firstTimeSeconds = TimeUtils.netTimeToEpochSeconds( firstTime );
			long lastTimeSeconds = TimeUtils.netTimeToEpochSeconds( endTime );
			long timeDiffSeconds = lastTimeSeconds - firstTimeSeconds;
			// Labels show only hours, minutes and seconds; the date is dropped.
			final String firstTimeText =
					String.format( Locale.US, "%02d:%02d:%02d", firstTime.dwHour, firstTime.dwMinute, firstTime.dwSecond );
			final String lastTimeText = String.format( Locale.US, "%02d:%02d:%02d", endTime.dwHour, endTime.dwMinute, endTime.dwSecond );
			seekBar.setMax( timeDiffSeconds );
			seekBarHor.setMax( timeDiffSeconds );
			ArrayList<ClipRect> clipRects = new ArrayList<ClipRect>();
			ClipRect lastRect = new ClipRect( 0L, 0L );
			for ( Pair<NET_TIME, NET_TIME> timePair : timeRanges )
			{
				int startTimeDiff = (int)( TimeUtils.netTimeToEpochSeconds( timePair.first ) - firstTimeSeconds );
				int endTimeDiff = (int)( TimeUtils.netTimeToEpochSeconds( timePair.second ) - firstTimeSeconds );
				clipRects.add( new ClipRect( startTimeDiff, endTimeDiff ) );
			}
			seekBar.setClipRects( clipRects );
			seekBarHor.setClipRects( clipRects );
			getActivity().runOnUiThread( new Runnable()
			{

				@Override
				public void run()
				{
					startTimeText.setText( firstTimeText );
					startTimeTextHor.setText( firstTimeText );
					endTimeText.setText( lastTimeText );
					endTimeTextHor.setText( lastTimeText );
					seekBar.invalidate();
					seekBarHor.invalidate();
				}
			} );
		}
	}

	/**
	 * Returns null for a null path, a file BitmapFactory cannot read, or any exception other than
	 * running out of memory.
	 */
	private Bitmap loadBitmap( String path )
	{
		Bitmap bitmap = null;
		if ( path != null )
		{
			try
			{
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The first pass reads only the dimensions; an outWidth of -1 means the file could
				// not be decoded, and the method then returns null.
				options.inJustDecodeBounds = true;
				bitmap = BitmapFactory.decodeFile( path, options );
				if ( options.outWidth != -1 && options.outHeight != -1 )
				{
					// Pictures over 10485760 pixels are decoded at half size; for example,
					// 4000x3000 is 12,000,000 pixels, so it loads as 2000x1500.
					if ( options.outWidth * options.outHeight > 10485760 )
					{
						options.inSampleSize = 2;
					}
					options.inJustDecodeBounds = false;
					bitmap = BitmapFactory.decodeFile( path, options );
				}
			}
			catch ( OutOfMemoryError e )
			{
				// Running out of memory on a full decode retries once at half size; a second
				// failure is not caught here.
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 2;
				bitmap = BitmapFactory.decodeFile( path, options );
			}
			catch ( Exception e2 )
			{
				e2.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * State 0 shows the pause icon; 1 to 4 show the play icon; any other value leaves the icons
	 * unchanged.
	 */
	private void setPlayIcons( final int state )
	{
		if ( getActivity() != null )
		{
			getActivity().runOnUiThread( new Runnable()
			{

				@Override
				public void run()
				{
					switch ( state )
					{
					case 0:	// 显示暂停图标
						playButton.setImageResource( R.drawable.playback_pause_s );
						playButtonHor.setImageResource( R.drawable.horizontal_playback_pause_s );
						break;
					case 1:	// 显示播放图标
					case 2:
					case 3:
					case 4:
						playButton.setImageResource( R.drawable.playback_play_s );
						playButtonHor.setImageResource( R.drawable.horizontal_playback_play_s );
						break;
					}
				}
			} );
		}
	}

	private void setupSnapshot( View view )
	{
		// The thumbnail starts invisible, and showSnapshotResult is the only caller here that
		// passes it to ImageAnimUtils.
		snapPicture = (CornerRectImageView)view.findViewById( R.id.snap_picture );
		snapPicture.setVisibility( View.INVISIBLE );
		snapPicture.setOnTouchListener( new View.OnTouchListener()
		{
			@SuppressWarnings({"deprecation"})
			@Override
			public boolean onTouch( View v, MotionEvent event )
			{
				// A touch stops any running fly animation, restores full opacity and opens
				// CCTVMainActivity. The extra picks the local file view unless snapshotInCloud is
				// set.
				ImageAnimUtils.cancelAnimations();
				snapPicture.setAlpha( 1.0f );
				if ( snapshotInCloud )
				{
					Intent intent = new Intent( getActivity(), CCTVMainActivity.class );
					intent.putExtra( "snapshot_goto_local_file", false );
					startActivity( intent );
				}
				else
				{
					Intent intent = new Intent( getActivity(), CCTVMainActivity.class );
					intent.putExtra( "snapshot_goto_local_file", true );
					startActivity( intent );
				}
				return true;
			}
		} );
	}

	private void stopOrRefresh( boolean isRefresh )
	{
		if ( isRefresh )
		{
			showRefreshState();
		}
		else
		{
			if ( playbackPresenter != null )
			{
				playbackPresenter.stop();
			}
			hideCounter = 0;
			playStart = null;
			playEnd = null;
			lastBundle = null;
			isPlaybackActive = false;
			needsReload = false;
			setParentLocked( false );
			resetViews();
			hideProgressDialog();
			CommonUtils3.deleteDirectoryContents( SNAPSHOT_PATH );
		}
	}

	private void releasePresenter()
	{
		if ( playbackPresenter != null )
		{
			playbackPresenter.setView( null );
		}
		if ( !isAlarmBoxMode )
		{
			CCTVMainActivity.activeInstance.setCurrentFragment( (Fragment)null );
		}
	}

	private void bindViews( View view )
	{
		smartPicturePlayLayout = view.findViewById( R.id.smart_picture_play_layout );

		sourceParent = (LinearLayout)view.findViewById( R.id.source_parent );
		sourceParent.setBackgroundResource( R.drawable.livepreview_body_videobg_n );
		sourceImage = (ImageView)view.findViewById( R.id.source );
		sourceImage.setOnClickListener( this );
		if ( isStandalone )
		{
			sourceImage.setImageBitmap( null );
		}
		RelativeLayout textBackLayout = (RelativeLayout)view.findViewById( R.id.smartpic_text_back );
		smartPicText = (TextView)textBackLayout.findViewById( R.id.smartpic_text );

		// The panels are filled and sized before updateLayout(-1), which loops over gestureParents
		// and gestureViews and needs them all present.
		for ( int index = 0; index < 3; ++index )
		{
			gestureParents[index] = (LinearLayout)view.findViewById( GESTURE_PARENT_IDS[index] );
			gestureParents[index].setOnClickListener( this );
			gestureViews[index] = (GestureImageView)view.findViewById( GESTURE_IDS[index] );
			gestureViews[index].setOnGestureClickListener( this );
			updateLayout( index );
		}

		updateLayout( -1 );
	}

	private void setParentLocked( boolean isLocked )
	{
		if ( getActivity() instanceof PushEventsTabActivity )
		{
			((PushEventsTabActivity)getActivity()).setFragmentLocked( isLocked );
		}
	}

	private void setupMusicAndAnimations()
	{
		// The capture sound is loaded both into the shared MusicTool instance and into this
		// fragment's own musicTool.
		MusicTool.getInstance().loadSound( 0, R.raw.capture );

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics( displayMetrics );

		// Sets the starting orientation; a square screen counts as portrait.
		if ( displayMetrics.widthPixels <= displayMetrics.heightPixels )
		{
			isPortrait = true;
		}
		else
		{
			isPortrait = false;
		}

		musicTool = new MusicTool( getActivity() );
		musicTool.loadSound( 0, R.raw.capture );

		slideInAnim = AnimationUtils.loadAnimation( getActivity(), R.anim.bottom_to_top );
		slideOutAnim = AnimationUtils.loadAnimation( getActivity(), R.anim.slide_top_to_bottom );

		// Only the slide-out has an end listener. In landscape it removes the menu and stops the
		// hide timer once the slide finishes.
		slideOutAnim.setAnimationListener( new AnimationListener()
		{

			@Override
			public void onAnimationStart( Animation animation )
			{}

			@Override
			public void onAnimationRepeat( Animation animation )
			{}

			@Override
			public void onAnimationEnd( Animation animation )
			{
				if ( !isPortrait )
				{
					horMenu.setVisibility( View.GONE );
					stopAutoHide();
				}
			}
		} );
	}

	private void bindMenuViews( View view )
	{
		menuLayout = (LinearLayout)view.findViewById( R.id.menu );

		menuCapture = (ImageView)view.findViewById( R.id.menucapture );
		menuCapture.setOnClickListener( this );

		menuClose = (ImageView)view.findViewById( R.id.playback_menuclose );
		menuClose.setOnClickListener( this );
		menuSwitch = (ImageView)view.findViewById( R.id.menuswitch );
		menuSwitch.setOnClickListener( this );
		// Standalone hosts cannot close playback, so both close buttons are disabled and dimmed to
		// alpha 76 out of 255, about 30 percent.
		if ( isStandalone )
		{
			menuClose.setEnabled( false );
			menuClose.setAlpha( 76 );
		}

		horView = view.findViewById( R.id.playback_hor );
		horView.setOnClickListener( this );

		horMenu = (RelativeLayout)view.findViewById( R.id.playback_twomenu_hor );

		menuCaptureHor = (ImageView)view.findViewById( R.id.menucapture_hor );
		menuCaptureHor.setOnClickListener( this );
		menuCloseHor = (ImageView)view.findViewById( R.id.playback_menuclose_hor );
		menuCloseHor.setOnClickListener( this );
		menuSwitchHor = (ImageView)view.findViewById( R.id.menuswitch_hor );
		menuSwitchHor.setOnClickListener( this );
		if ( isStandalone )
		{
			menuCloseHor.setEnabled( false );
			menuCloseHor.setAlpha( 76 );
		}
	}

	/**
	 * Runs on the UI thread through showFileName. It returns without change if the file cannot be
	 * decoded or the fragment is detached, though by then pictureBitmap already holds the new
	 * result.
	 */
	private void showSnapshot( String path )
	{
		pictureBitmap = loadBitmap( path );
		if ( pictureBitmap == null )
		{
			return;
		}
		if ( getResourcesSafe() == null )
		{
			return;
		}
		sourceParent.invalidate();
		if ( !pictureBitmap.isRecycled() )
		{
			sourceImage.setImageBitmap( pictureBitmap );
		}
		sourceImage.setBackgroundColor( getResourcesSafe().getColor( R.color.black ) );
		sourceImage.setAdjustViewBounds( true );

		// Gesture views receive each new frame only in split view; single view shows only the main
		// picture.
		if ( !isSingleView )
		{
			for ( int index = 0; index < 3; ++index )
			{
				if ( !pictureBitmap.isRecycled() )
				{
					gestureViews[index].setBitmap( pictureBitmap );
					gestureViews[index].setBackgroundColor( getResourcesSafe().getColor( R.color.black ) );
				}
			}
		}
	}

	private void updateLayoutForOrientation()
	{
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics( displayMetrics );
		int screenWidth = displayMetrics.widthPixels;
		int screenHeight = displayMetrics.heightPixels;

		// When the fragment is detached, the previous sizes are kept, but the resize loop below
		// still runs.
		if ( getResourcesSafe() != null )
		{
			if ( isPortrait )
			{
				getActivity().getWindow().clearFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN );
				int controlLayoutHeight = getResourcesSafe().getDimensionPixelOffset( R.dimen.common_title_height );
				int controlBarHeight = getResourcesSafe().getDimensionPixelOffset( R.dimen.playback_controlbar_height );
				int menuLayoutHeight = getResourcesSafe().getDimensionPixelOffset( R.dimen.common_menu_height );
				int previewHeight = screenHeight - controlLayoutHeight - controlBarHeight - menuLayoutHeight;

				itemWidth = screenWidth / 2;
				if ( previewHeight > screenWidth )
				{
					itemHeight = itemWidth - 50;
				}
				else
				{
					itemHeight = previewHeight / 2 - 50;
				}
				showVerticalMenu();
			}
			else
			{
				getActivity().getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN );
				int smartPicTxtText = getResourcesSafe().getDimensionPixelOffset( R.dimen.playback_picture_text_height );
				itemHeight = screenHeight / 2 - smartPicTxtText / 2;
				itemWidth = screenWidth / 2;
				showHorizontalMenu();
			}
		}
		for ( int index = -1; index < 3; ++index )
		{
			updateLayout( index );
		}
	}

	private void bindControlViews( View view )
	{
		playBackControl = (LinearLayout)view.findViewById( R.id.playBackControl );

		seekBar = (DVRSeekBar)view.findViewById( R.id.playBackSeekBar );
		seekBar.setOnSeekBarChangeListener( this );
		startTimeText = (TextView)view.findViewById( R.id.playBackStartTime );
		endTimeText = (TextView)view.findViewById( R.id.playBackEndTime );

		// The time popup is a plain TextView in a PopupWindow. It is shown, moved and dismissed by
		// the seek bar drag callbacks.
		popupText = new TextView( getActivity().getApplicationContext() );
		popupText.setBackgroundResource( R.drawable.playback_body_timebg_n );
		popupText.setGravity( Gravity.CENTER );
		popupText.setPadding( 0, 0, 0, 20 );
		popupText.setText( "00:00:00" );
		popupText.setTextColor( Color.WHITE );
		timePopup = new PopupWindow( popupText, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
		timePopup.setOutsideTouchable( true );

		playButton = (ImageView)view.findViewById( R.id.playBackPlay );
		playButton.setOnClickListener( this );

		zoomInButton = (ImageView)view.findViewById( R.id.zoomin );
		zoomInButton.setOnClickListener( this );

		zoomOutButton = (ImageView)view.findViewById( R.id.zoomout );
		zoomOutButton.setOnClickListener( this );

		seekBarHor = (DVRSeekBar)view.findViewById( R.id.playBackSeekBar_hor );
		seekBarHor.setOnSeekBarChangeListener( this );
		startTimeTextHor = (TextView)view.findViewById( R.id.playBackStartTime_hor );
		endTimeTextHor = (TextView)view.findViewById( R.id.playBackEndTime_hor );

		playButtonHor = (ImageView)view.findViewById( R.id.playBackPlay_hor );
		playButtonHor.setOnClickListener( this );

		zoomInButtonHor = (ImageView)view.findViewById( R.id.zoomin_hor );
		zoomInButtonHor.setOnClickListener( this );

		zoomOutButtonHor = (ImageView)view.findViewById( R.id.zoomout_hor );
		zoomOutButtonHor.setOnClickListener( this );
	}

	private void showHorizontalMenu()
	{
		horView.setVisibility( View.VISIBLE );
		menuLayout.setVisibility( View.GONE );
		playBackControl.setVisibility( View.GONE );
		horMenu.setVisibility( View.VISIBLE );
		horMenu.startAnimation( slideInAnim );
		startAutoHide();
	}

	private void handleViewClick( View view )
	{
		if ( pendingPlayToggle )
		{
			pendingPlayToggle = false;
			togglePlayback();
		}
		else
		{
			if ( view.getId() == R.id.source && needsReload )
			{
				loadBundleArguments( lastBundle );
			}
			else
			{
				if ( view instanceof ImageView )
				{
					if ( !isStandalone && !isPlaybackActive )
					{
						openChannelSelector();
					}
				}
				else
				{
					for ( int index = 0; index < 3; index++ )
					{
						if ( view == gestureParents[index] && selectedGesture != index + 1 )
						{
							gestureParents[index].setBackgroundResource( R.drawable.livepreview_body_videobg_h );
							// The previous panel's highlight is cleared only when one was
							// selected; unlike handleGestureClick, the main picture's frame is
							// left as it is.
							if ( selectedGesture != 0 )
							{
								gestureParents[selectedGesture - 1]
										.setBackgroundResource( R.drawable.livepreview_body_videobg_n );
							}
							selectedGesture = index + 1;
						}
					}
				}
			}
			if ( !isPortrait )
			{
				toggleMenu();
			}
		}
	}

	private void showVerticalMenu()
	{
		horView.setVisibility( View.GONE );
		menuLayout.setVisibility( View.VISIBLE );
		playBackControl.setVisibility( View.VISIBLE );
		horMenu.setVisibility( View.GONE );
		stopAutoHide();
	}

	private void handleGestureClick( View view )
	{
		for ( int index = 0; index < 3; index++ )
		{
			if ( view == gestureViews[index] && selectedGesture != index + 1 )
			{
				gestureParents[index].setBackgroundResource( R.drawable.livepreview_body_videobg_h );
				if ( selectedGesture == 0 )
				{
					sourceParent.setBackgroundResource( R.drawable.livepreview_body_videobg_n );
				}
				else
				{
					gestureParents[selectedGesture - 1].setBackgroundResource( R.drawable.livepreview_body_videobg_n );
				}
				selectedGesture = index + 1;
				break;
			}
		}
		if ( !isPortrait )
		{
			toggleMenu();
		}
	}

	private void showRefreshState()
	{
		if ( playbackPresenter != null )
		{
			playbackPresenter.stop();
		}
		needsReload = true;
		hideCounter = 0;
		setParentLocked( false );
		pictureBitmap = null;
		seekBar.setProgress( 0 );
		seekBarHor.setProgress( 0 );
		sourceImage.setImageBitmap( null );
		sourceImage.setImageResource( R.drawable.livepreview_body_refresh_n );
		sourceImage.setBackgroundResource( R.drawable.livepreview_body_videobg_n );
		for ( int index = 0; index < 3; index++ )
		{
			gestureViews[index].setBitmap( (Bitmap)null );
			if ( index == selectedGesture - 1 )
			{
				gestureViews[index].setBackgroundResource( R.drawable.livepreview_body_videobg_h );
			}
			else
			{
				gestureViews[index].setBackgroundResource( R.drawable.livepreview_body_videobg_n );
			}
		}
		sourceImage.setScaleType( ScaleType.CENTER );
		sourceImage.setAdjustViewBounds( false );
		sourceImage.invalidate();
		playButton.setImageResource( R.drawable.playback_play_s );
		playButtonHor.setImageResource( R.drawable.horizontal_playback_play_s );
		hideProgressDialog();
	}

	private void showReplayState()
	{
		if ( playbackPresenter != null )
		{
			playbackPresenter.stop();
		}
		hideCounter = 0;
		setParentLocked( false );
		pictureBitmap = null;
		seekBar.setProgress( 0 );
		seekBarHor.setProgress( 0 );
		sourceImage.setImageBitmap( null );
		sourceImage.setImageResource( R.drawable.livepreview_body_replay_n );
		sourceImage.setBackgroundResource( R.drawable.livepreview_body_videobg_n );
		for ( int index = 0; index < 3; index++ )
		{
			gestureViews[index].setBitmap( (Bitmap)null );
			if ( index == selectedGesture - 1 )
			{
				gestureViews[index].setBackgroundResource( R.drawable.livepreview_body_videobg_h );
			}
			else
			{
				gestureViews[index].setBackgroundResource( R.drawable.livepreview_body_videobg_n );
			}
		}
		sourceImage.setScaleType( ScaleType.CENTER );
		sourceImage.setAdjustViewBounds( false );
		sourceImage.invalidate();
		playButton.setImageResource( R.drawable.playback_play_s );
		playButtonHor.setImageResource( R.drawable.horizontal_playback_play_s );
		hideProgressDialog();
	}

	private void captureSnapshot()
	{
		if ( playbackPresenter != null )
		{
			if ( isPlaybackActive )
			{
				if ( !playbackPresenter.saveSnapshot() )
				{
					showErrorToastById( R.string.preview_snapshot_failed, 0 );
				}
			}
		}
	}

	private void togglePlayback()
	{
		if ( playbackPresenter != null )
		{
			if ( isPlaybackActive )
			{
				playbackPresenter.togglePlayback();
			}
		}
	}

	private void openChannelSelector()
	{
		if ( !channelSelectorOpen )
		{
			ArrayList<Integer> openChannels = new ArrayList<Integer>();
			Intent intent = new Intent();
			intent.putIntegerArrayListExtra( "openChannels", openChannels );
			intent.putExtra( "type", "singleopen" );
			intent.putExtra( "source", "playpitcure" );
			intent.setClass( getActivity(), DeviceListPlaybackActivity.class );
			if ( getParentFragment() == null )
			{
				startActivityForResult( intent, 102 );
			}
			else
			{
				getParentFragment().startActivityForResult( intent, 102 );
			}
			channelSelectorOpen = true;
		}
	}

	private void resetViews()
	{
		getActivity().runOnUiThread( new Runnable()
		{

			@SuppressWarnings("deprecation")
			@Override
			public void run()
			{
				if ( pictureBitmap != null )
				{
					if ( sourceImage != null )
					{
						sourceImage.setImageBitmap( null );
					}
					pictureBitmap.recycle();
					pictureBitmap = null;
				}
				startTimeText.setText( "00:00:00" );
				startTimeTextHor.setText( "00:00:00" );
				endTimeText.setText( "00:00:00" );
				endTimeTextHor.setText( "00:00:00" );
				seekBar.reset();
				seekBarHor.reset();
				sourceImage.setImageBitmap( null );
				sourceImage.setImageResource( R.drawable.livepreview_body_openvideo_n );
				if ( isStandalone )
				{
					sourceImage.setImageBitmap( null );
				}
				sourceImage.setBackgroundResource( R.drawable.livepreview_body_videobg_n );
				for ( int index = 0; index < 3; index++ )
				{
					gestureViews[index].setBitmap( (Bitmap)null );
					if ( index == selectedGesture - 1 )
					{
						gestureViews[index].setBackgroundResource( R.drawable.livepreview_body_videobg_h );
					}
					else
					{
						gestureViews[index].setBackgroundResource( R.drawable.livepreview_body_videobg_n );
					}
				}
				sourceImage.setScaleType( ScaleType.CENTER );
				sourceImage.setAdjustViewBounds( false );
				smartPicText.setText( "" );
				playButton.setImageResource( R.drawable.playback_play_s );
				playButtonHor.setImageResource( R.drawable.horizontal_playback_play_s );
			}
		} );
	}

	private void clearTimeRange()
	{
		getActivity().runOnUiThread( new Runnable()
		{

			@Override
			public void run()
			{
				seekBar.reset();
				seekBarHor.reset();
				startTimeText.setText( "00:00:00" );
				startTimeTextHor.setText( "00:00:00" );
				endTimeText.setText( "00:00:00" );
				endTimeTextHor.setText( "00:00:00" );
				seekBar.invalidate();
				seekBarHor.invalidate();
			}
		} );
	}

	private void toggleMenu()
	{
		if ( !isPortrait )
		{
			if ( horMenu.getVisibility() == View.VISIBLE )
			{
				horMenu.startAnimation( slideOutAnim );
			}
			else
			{
				horMenu.setVisibility( View.VISIBLE );
				horMenu.startAnimation( slideInAnim );
				startAutoHide();
			}
		}
	}

	private void startAutoHide()
	{
		if ( !isPortrait )
		{
			hideCounter = 0;
			autoHideEnabled = true;
			if ( hideThread == null )
			{
				hideThread = new PlaybackThread();
				hideThread.start();
			}
		}
	}

	private void stopAutoHide()
	{
		autoHideEnabled = false;
		hideThread = null;
		if ( !isPortrait )
		{
			hideCounter = 0;
			horMenu.clearAnimation();
		}
	}

	private void resetAutoHide()
	{
		if ( !isPortrait )
		{
			slideOutAnim.reset();
			hideCounter = 0;
		}
	}

	private Resources getResourcesSafe()
	{
		return isAdded() ? getResources() : null;
	}

	@Override
	public void onExit()
	{
		LogHelper.d( "laybackPictureFragment", "返回键退出程序回调：图片回放界面", null );
		stopOrRefresh( false );
		releasePresenter();
		if ( playbackPresenter != null )
		{
			playbackPresenter.release2();
		}
	}

	@Override
	public void handleMessage2( Message message )
	{}

	@Override
	public void showTimeRanges( ArrayList<Pair<NET_TIME, NET_TIME>> timeRanges )
	{
		setTimeRange( playStart, playEnd, timeRanges );
	}

	@Override
	public void showSnapshotResult( boolean isStartAnim, String path )
	{
		if ( isStartAnim )
		{
			if ( getActivity() != null )
			{
				ImageAnimUtils.flyImageToCorner( getActivity(), path, snapPicture, sourceImage.getX(), sourceImage.getY(),
						sourceImage.getWidth(), sourceImage.getHeight() );
			}
		}
	}

	@Override
	public void setLoading( boolean isLoading )
	{
		if ( isLoading )
		{
			setPlayIcons( 0 );
		}
		else
		{
			setPlayIcons( 2 );
		}
	}

	@Override
	public void showEmpty()
	{
		setPlayIcons( 1 );
		updateProgress( playStart );
		Message msg = uiHandler.obtainMessage();
		msg.what = 6;
		uiHandler.sendMessage( msg );
	}

	@Override
	public void showStatus( int statusCode, int errorCode )
	{
		Message msg = uiHandler.obtainMessage();
		msg.what = statusCode;
		msg.arg1 = errorCode;
		uiHandler.sendMessage( msg );
	}

	@Override
	public void showDevice( Device device, int channel )
	{
		isPlaybackActive = true;
		hideProgressDialog();
		setParentLocked( false );
		if ( device != null )
		{
			String playbackInfo;
			if ( device.getId() >= 1000000 )
			{
				ChannelEntity channelEntity = null;
				channelEntity =
						ChannelDao.getInstance( getActivity(), ProviderLocator.getAccountCustomProvider().getUsername( 3 ) )
								.getChannelBySNAndNum( device.getIp(), channel );
				if ( channelEntity == null )
				{
					return;
				}
				playbackInfo = device.getDeviceName() + "-" + channelEntity.getName();
			}
			else
			{
				ChannelInfo channelInfo = ChannelManager.getInstance().getChannel( device.getId(), channel );
				if ( channelInfo == null )
				{
					return;
				}
				playbackInfo = device.getDeviceName() + "-" + channelInfo.getName();
			}

			Message msg = uiHandler.obtainMessage();
			msg.what = 0;
			msg.obj = playbackInfo;
			uiHandler.sendMessage( msg );
		}
	}

	@Override
	public void showFileName( final String fileName )
	{
		if ( getActivity() != null )
		{
			getActivity().runOnUiThread( new Runnable()
			{

				@Override
				public void run()
				{
					showSnapshot( fileName );
				}
			} );
		}
	}

	@Override
	public void showPosition( int pos, NET_TIME uiTime )
	{
		updateProgress( uiTime );
	}

	@Override
	public void onStartTrackingTouch2( DVRSeekBar dvrSeekBar, float x, float y )
	{
		if ( sliderWidth == 0 )
		{
			if ( getResourcesSafe() != null )
			{
				popupOffsetX = getResourcesSafe().getDrawable( R.drawable.playback_body_timebg_n ).getIntrinsicWidth() / 2;
				sliderWidth = getResourcesSafe().getDrawable( R.drawable.playback_body_slider_n ).getIntrinsicWidth();
			}
		}
		stopAutoHide();
		dvrSeekBar.getLocationOnScreen( barLocation );
		int popupX = (int)x + barLocation[0] - popupOffsetX;
		popupY = barLocation[1] - 26 - sliderWidth;
		timePopup.showAtLocation( getActivity().getWindow().getDecorView(), Gravity.TOP | Gravity.LEFT, popupX + sliderWidth / 2,
				popupY );
		if ( isPlaybackActive )
		{
			if ( playStart != null )
			{
				long currentTime = (long)dvrSeekBar.getProgress() + TimeUtils.netTimeToEpochSeconds( playStart );
				Time newTime = new Time( currentTime );
				popupText.setText( newTime.toShortString() );
			}
		}
	}

	@Override
	public void onProgressChanged2( DVRSeekBar dvrSeekBar, float x, float y )
	{
		int popupX = (int)x + barLocation[0] - popupOffsetX;
		timePopup.update( popupX + sliderWidth / 2, popupY, -1, -1 );
		if ( isPlaybackActive )
		{
			if ( playStart != null )
			{
				long currentTime = (long)dvrSeekBar.getProgress() + TimeUtils.netTimeToEpochSeconds( playStart );
				Time newTime = new Time( currentTime );
				popupText.setText( newTime.toShortString() );
			}
		}
	}

	@Override
	public void onStopTrackingTouch2( DVRSeekBar dvrSeekBar )
	{
		startAutoHide();
		timePopup.dismiss();
		if ( isPlaybackActive )
		{
			if ( playbackPresenter != null )
			{
				long playPos = (long)dvrSeekBar.getProgress() + TimeUtils.netTimeToEpochSeconds( playStart );
				playbackPresenter.seek( (int)playPos );
			}
		}
	}

	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );

		channelSelectorOpen = false;
		switch ( requestCode )
		{
		case 102:
			if ( resultCode == Activity.RESULT_OK )
			{
				Bundle bundle = data.getExtras();
				if ( bundle != null )
				{
					if ( !bundle.isEmpty() )
					{
						loadBundleArguments( bundle );
					}
				}
			}
			break;
		}
	}

	@Override
	public void onClick( View view )
	{
		if ( CommonUtils3.isRapidClick() )
		{
			return;
		}
		resetAutoHide();
		switch ( view.getId() )
		{
		case R.id.zoomin_hor:
		case R.id.zoomin:
			if ( selectedGesture != 0 )
			{
				// zoomin buttons call zoomOut and zoomout buttons call zoomIn on the selected
				// panel; with no panel selected they do nothing.
				gestureViews[selectedGesture - 1].zoomOut();
			}
			break;
		case R.id.zoomout_hor:
		case R.id.zoomout:
			if ( selectedGesture != 0 )
			{
				gestureViews[selectedGesture - 1].zoomIn();
			}
			break;
		case R.id.playback_menuclose_hor:
		case R.id.playback_menuclose:
			stopOrRefresh( false );
			break;
		case R.id.playBackPlay_hor:
		case R.id.playBackPlay:
			togglePlayback();
			break;
		case R.id.menucapture_hor:
		case R.id.menucapture:
			captureSnapshot();
			break;
		case R.id.menuswitch_hor:
		case R.id.menuswitch:
			// Only the main picture is relaid out; updateLayout(-1) also shows or hides the three
			// panels.
			isSingleView = !isSingleView;
			updateLayout( -1 );
			break;
		case R.id.source:
		case R.id.gesture1_parent:
		case R.id.gesture2_parent:
		case R.id.gesture3_parent:
			handleViewClick( view );
			break;
		case R.id.gesture1:
		case R.id.gesture2:
		case R.id.gesture3:
			handleGestureClick( view );
			break;
		case R.id.playback_hor:
			toggleMenu();
			break;
		}
	}

	@Override
	public void onConfigurationChanged( Configuration config )
	{
		if ( config.orientation == Configuration.ORIENTATION_LANDSCAPE )
		{
			isPortrait = false;
		}
		else if ( config.orientation == Configuration.ORIENTATION_PORTRAIT )
		{
			isPortrait = true;
		}
		updateLayoutForOrientation();
		super.onConfigurationChanged( config );
	}

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		if ( !( getActivity() instanceof CCTVMainActivity ) )
		{
			isStandalone = true;
		}
		Bundle arg = getArguments();
		if ( arg != null )
		{
			isAlarmBoxMode = arg.getBoolean( "isAlarmBoxPushEvent", false );
		}
		if ( !isAlarmBoxMode )
		{
			CCTVMainActivity.activeInstance.setCurrentFragment( this );
		}
		super.setSensorOrientation( true );
		if ( getActivity() != null )
		{
			getActivity().getWindow().setFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
		}
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		View view = inflater.inflate( R.layout.smart_picture, container, false );
		setupMusicAndAnimations();
		setupViews( view );
		if ( true == isStandalone || true == isAlarmBoxMode )
		{
			Bundle bundle = getArguments();
			if ( bundle != null && !bundle.isEmpty() )
			{
				loadBundleArguments( bundle );
			}
		}
		return view;
	}

	@Override
	public void onDestroy()
	{
		releasePresenter();
		if ( playbackPresenter != null )
		{
			playbackPresenter.release2();
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView()
	{
		stopAutoHide();
		stopOrRefresh( false );
		super.onDestroyView();
	}

	@Override
	public void onResume()
	{
		sourceImage.invalidate();
		super.onResume();
	}

	@Override
	public void onStop()
	{
		if ( isPlaybackActive )
		{
			showRefreshState();
		}
		super.onStop();
	}

	/**
	 * Counts idle seconds for the landscape menu and runs until stopAutoHide or a newer thread
	 * replaces it. The menu slide-out is posted only when the count is exactly 5, so it fires once
	 * until the count is reset. An interrupted sleep is only logged, and the loop continues.
	 */
	private class PlaybackThread extends Thread {

		@Override
		public void run()
		{
			while ( autoHideEnabled && hideThread == this )
			{
				hideCounter++;
				try
				{
					Thread.sleep( 1000 );
				}
				catch ( InterruptedException e )
				{
					e.printStackTrace();
				}
				// hide the landscape menu after five idle seconds
				if ( hideCounter == 5 )
				{
					uiHandler.post( new Runnable()
					{

						@Override
						public void run()
						{
							if ( !isPortrait )
							{
								horMenu.startAnimation( slideOutAnim );
							}
						}
					} );
				}
			}
		}
	}
}
