/*
 * Runs a draggable floating toolbar as an overlay window and forwards its button taps to an
 * IAppOffice instance. onCreate registers two broadcast receivers, inflates the toolbar layout,
 * wires the show/hide button for clicks and dragging, adds the view through WindowManager, starts
 * a polling thread and initialises IAppOffice. The polling thread checks the foreground task about
 * once a second and posts messages to handlertoolbarvisible, which shows or hides the whole
 * overlay on the main thread. Clients bind through ServiceBinder, and onBind first records the
 * filepath and other extras that the save button reads later. onDestroy stops the polling loop and
 * removes the overlay.
 */
package com.rentedex.saas.android.model.common.attachment.third.toolbar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.kinggrid.iappoffice.IAppOffice;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.common.utils.LogM;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 悬浮窗口
 *
 */
@SuppressLint("NewApi")
public class ToolBar extends Service implements constant
{

    public static final int FILE_RESULT_CODE = 1;
    private float StartX;
    private float StartY;
    private Adapter adapter;
    private GridView grid;
    private String tag = "TOOLBAR";
    private View composerButtonsShowHideButton;
    private View composerButtonsShowHideButtonIcon;
    private ViewGroup composerButtonsWrapper;

    /**
     * Null until showView runs inside onCreate; onDestroy and updateViewPosition dereference it
     * afterwards.
     */
    private WindowManager wm = null;
    /**
     * Built once in showView and then mutated in place by updateViewPosition on every drag step.
     */
    WindowManager.LayoutParams wmParams = null;

    private Context mContext;
    private View mView;

    private Animation rotateStoryAddButtonIn;
    private Animation rotateStoryAddButtonOut;

    /**
     * Sleep in milliseconds between two foreground-task checks in MyThread.
     */
    int delaytime = 1000;

    /**
     * Volatile so the polling thread sees the 0 that onDestroy writes on the main thread; the loop
     * runs only while this is nonzero.
     */
    private volatile int taskflag = 0;
    private GridView mGridView;
    private Boolean mgridshow = false;

    /**
     * Offset of the finger inside the show/hide button, captured on ACTION_DOWN and subtracted
     * from the raw coordinates while dragging.
     */
    private float mTouchStartX;
    private float mTouchStartY;
    /**
     * Raw screen coordinates of the most recent touch event, refreshed on every event before the
     * switch.
     */
    private float x;
    private float y;
    private ImageView mImageView;
    private String insertTextString;
    private String filename;
    private int localflag;
    private String filepath;
    private String url;

    private IAppOffice mOfficeJar;

    private ImgPathReceiver imgReceiver;
    private VisibleimgReceiver mRec;
    private String imgfoldpath;
    private int state;

    /**
     * Titles pair with aboutsaveimages by index; the adapter loops over images.length, so this
     * array needs at least as many entries as the image array.
     */
    private String[] aboutsavetitles =
            {"\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd\ufffd\u03aaPDF", "\ufffd\ufffd\ufffd\ufffd\u0631\ufffd"};
    private int[] aboutsaveimages =
            {R.drawable.save, R.drawable.saveas, R.drawable.exit};

    /**
     * One binder instance, returned to every bind request.
     */
    private ServiceBinder serviceBinder = new ServiceBinder();// 给当前进程中的其他应用提供的接口
    /**
     * Starts empty and is replaced by each matching broadcast in ImgPathReceiver.
     */
    private String imgPathString = "";

    @Override
    public IBinder onBind(Intent intent)
    {
        // localflag falls back to 1 when the extra is absent; the string extras become null when
        // absent, so the save button then passes null to setFileName.
        localflag = intent.getIntExtra("localflag", 1);
        url = intent.getStringExtra("url");
        filename = intent.getStringExtra("filename");
        filepath = intent.getStringExtra("filepath");
        return serviceBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {

        // Only logs; all toolbar setup lives in onCreate, so both started and bound use get the
        // same overlay.
        LogM.i("bb", " onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Builds SDCARD_ROOT_PATH plus "/kgtmpimg", creating missing directories. Because it is called
     * from onCreate before the polling thread and overlay are set up, a throw here leaves those
     * steps undone.
     */
    private String createTmpPath()
    {
        String dataPath = SDCARD_ROOT_PATH + "/kgtmpimg"; // 临时图片存放路径
        File path = new File(dataPath);
        if (!path.exists())
        {
            // The mkdirs result is ignored; the second exists check decides success, so a
            // directory that appeared some other way also counts.
            path.mkdirs();
        }
        if (!path.exists())
        {
            throw new RuntimeException("Failed to create file path. Check your card.");
        }
        return dataPath;
    }

    /**
     * Local binder whose getService hands back the service object itself, so a client in the same
     * process calls public methods such as toggleComposerButtons directly.
     */
    public class ServiceBinder extends Binder
    {
        public ToolBar getService()
        {
            // 返回Service对象，客户端就可以直接使用Service里面的方法
            LogM.i("bb", " serviceBinder");
            return ToolBar.this;
        }
    }

    @Override
    public void onDestroy()
    {
        // Ends MyThread's polling loop.
        taskflag = 0;
        // The polling thread may still be asleep; it finishes that pass, possibly posting one more
        // visibility message, before it sees taskflag 0.
        wm.removeView(mView);

        super.onDestroy();
    }

    /**
     * Registered in onCreate for the image-path action and keeps the latest path in imgPathString.
     */
    public class ImgPathReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if ("com.kinggrid.imgpath".equals(intent.getAction()))
            {
                // The latest broadcast overwrites the path. A missing "imgpath" key, or no extras at
                // all, stores null.
                imgPathString = intent.getStringExtra("imgpath");
                LogM.i(tag, "imgPathString: " + imgPathString);
            }
        }
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        super.onStart(intent, startId);
        LogM.i("toolbar++onstart");
    }

    @SuppressWarnings("static-access")
    @Override
    @SuppressLint("NewApi")
    public void onCreate()
    {
        // Both receivers are registered before any view exists; they touch only fields, not the
        // overlay.
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.kg.broadcast.visibleimg");
        mRec = new VisibleimgReceiver();
        registerReceiver(mRec, filter);

        LogM.i("toolbar++oncreat");

        IntentFilter imgpahtfilter = new IntentFilter();
        imgpahtfilter.addAction("com.kinggrid.imgpath");
        imgReceiver = new ImgPathReceiver();
        registerReceiver(imgReceiver, imgpahtfilter);

        mContext = this;
        // 1、创建
        mView = LayoutInflater.from(mContext).inflate(R.layout.toolbar, null);
        mGridView = (GridView) mView.findViewById(R.id.gridmenu);

        // The grid uses this local adapter, not the adapter field.
        ExamPicAdapter adapter = new ExamPicAdapter(aboutsavetitles, aboutsaveimages, mContext);
        mGridView.setAdapter(adapter);

        // Instantiate view references
        composerButtonsWrapper =
                (ViewGroup) mView.findViewById(R.id.composer_buttons_wrapper);
        composerButtonsShowHideButton =
                mView.findViewById(R.id.composer_buttons_show_hide_button);
        composerButtonsShowHideButtonIcon =
                mView.findViewById(R.id.composer_buttons_show_hide_button_icon);

        // Load some animations
        rotateStoryAddButtonIn =
                AnimationUtils.loadAnimation(this, R.anim.add_button_in);
        rotateStoryAddButtonOut =
                AnimationUtils.loadAnimation(this, R.anim.add_button_out);

        // On click events for the view buttons
        composerButtonsShowHideButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A tap always closes the grid menu, whichever way the composer buttons toggle.
                toggleComposerButtons();
                mGridView.setVisibility(View.GONE);
            }
        });
        // Returning false leaves the event unconsumed, so the click listener still fires and a
        // short drag that ends on the button also counts as a tap.
        composerButtonsShowHideButton.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Raw coordinates are relative to the screen and getX/getY to the button. For
                // example, a raw x of 300 with a touch-down at x 40 inside the button moves the
                // window to x 260.
                x = event.getRawX();// 获取当前点击点的坐标 X
                y = event.getRawY(); // 获取当前点击点的坐标 Y
                switch (event.getAction())
                {
                case MotionEvent.ACTION_DOWN:
                    mTouchStartX = event.getX();
                    mTouchStartY = event.getY();

                    break;
                case MotionEvent.ACTION_MOVE:
                    updateViewPosition();

                    break;

                case MotionEvent.ACTION_UP:

                    state = MotionEvent.ACTION_UP;
                    // Clears the drag offsets so a stale offset does not carry into the next
                    // gesture.
                    mTouchStartX = mTouchStartY = 0;
                    break;
                }
                return false;
            }
        });


        // Set up click handlers for the view buttons
        for (int i = 0; i < composerButtonsWrapper.getChildCount(); i++)
        {
            composerButtonsWrapper
                    .getChildAt(i)
                    .setOnClickListener(
                            new ComposerLauncher(null, new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // When run, this waits 400 ms on a background thread and then
                                    // replays the grow-in animation on the show/hide button.
                                    new Thread(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            try
                                            {
                                                Thread.sleep(400);
                                                LogM.i(tag, "run");
                                            }
                                            catch (InterruptedException e)
                                            {
                                                e.printStackTrace();
                                            }
                                            reshowComposer();
                                        }
                                    }).start();

                                }
                            }));
        }

        // Draw buttons
        composerButtonsShowHideButton.startAnimation(new ComposerButtonGrowAnimationIn(
                200));

        imgfoldpath = createTmpPath();

        // Must be 1 before the thread starts, or the while loop in MyThread ends at once.
        taskflag = 1;

        Runnable myThread = new MyThread();
        new Thread(myThread).start();

        showView();

        // Every composer button action in ComposerLauncher goes through this instance, so it must
        // be built and initialised in onCreate.
        mOfficeJar = new IAppOffice(this);

        mOfficeJar.init();
        super.onCreate();
    }

    private void reshowComposer()
    {
        // 300 ms grow-in whose overshoot tension of 2 makes the button pass its final size before
        // settling.
        Animation growIn = new ComposerButtonGrowAnimationIn(300);
        growIn.setInterpolator(new OvershootInterpolator(2f));
        composerButtonsShowHideButton.startAnimation(growIn);
    }

    /**
     * Click handler for each composer child. It first collapses the buttons, then maps the clicked
     * view's id to one IAppOffice call; cls and DEFAULT_RUN are not read in onClick.
     */
    private class ComposerLauncher implements View.OnClickListener
    {
        private final Class<? extends Activity> cls;

        public final Runnable DEFAULT_RUN = new Runnable()
        {
            @Override
            public void run()
            {
                LogM.i(tag, "run1");
            }
        };
        private final Runnable runnable;

        private ComposerLauncher(Class<? extends Activity> cls, Runnable runnable)
        {
            this.cls = cls;
            this.runnable = runnable;
        }

        @Override
        public void onClick(View v)
        {
            // Toggling comes before the switch, so the menu collapses even for ids that fall to
            // default.
            toggleComposerButtons();
            int buttonid = v.getId();
            LogM.e("wmm", "buttonid==" + buttonid);
            switch (buttonid)
            {
            case R.id.save:

                // Uses the filepath captured by onBind; appOpen is called with true right after
                // the name is set.
                mOfficeJar.setFileName(filepath);
                mOfficeJar.appOpen(true);
                break;
            case R.id.saveas:
                // Fixed target path with format "PDF" and two empty string arguments; failures are
                // printed and swallowed so the toolbar stays up.
                String savepath = "mnt/sdcard/test_saveAs.pdf";
                try
                {
                    mOfficeJar.saveDocumentAs(savepath, "PDF", "", "");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case R.id.text:
                try
                {
                    // Inserts a fixed text string into the open document.
                    mOfficeJar.insertText("****Inset Text");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;

            case R.id.picture:
                try
                {
                    // Only RemoteException is caught here, so other exceptions from insertImage
                    // reach the click dispatch.
                    mOfficeJar.insertImage("mnt/sdcard/test_sign_2.jpg");
                }
                catch (RemoteException e)
                {
                    e.printStackTrace();
                }
                break;
            case R.id.handwrite:
                try
                {
                    // The button with the handwrite id triggers saveAndExit(true).
                    mOfficeJar.saveAndExit(true);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case R.id.exit:
                try
                {
                    // Closes the document; as in the other cases, errors are printed and not
                    // rethrown.
                    mOfficeJar.closeDocument();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Chooses the direction from the state before flipping it. The field starts false, so the
     * first call animates the buttons IN with the rotate-in icon and then makes the wrapper
     * VISIBLE.
     */
    public void toggleComposerButtons()
    {
        // Story Add button animation
        if (!areButtonsShowing)
        {
            // Rotate add button
            ComposerButtonAnimation.startAnimations(composerButtonsWrapper,
                    InOutAnimation.Direction.IN);
            composerButtonsShowHideButtonIcon.startAnimation(rotateStoryAddButtonIn);
        }
        else
        {
            // Rotate add button
            ComposerButtonAnimation.startAnimations(composerButtonsWrapper,
                    InOutAnimation.Direction.OUT);
            composerButtonsShowHideButtonIcon.startAnimation(rotateStoryAddButtonOut);
        }

        // Flipped after the animations start, so the visibility below matches the new state.
        areButtonsShowing = !areButtonsShowing;

        if (areButtonsShowing)
        {
            composerButtonsWrapper.setVisibility(View.VISIBLE);
        }
        else
        {
            composerButtonsWrapper.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by toggleComposerButtons and startComposerButtonClickedAnimations; the default false
     * means collapsed.
     */
    private boolean areButtonsShowing;

    /**
     * Forces the state to collapsed without changing the wrapper's visibility, shrinks the
     * show/hide button with an anticipate curve, and runs the runnable (when not null) once that
     * shrink ends.
     */
    private void startComposerButtonClickedAnimations(View view,
            final Runnable runnable)
    {
        areButtonsShowing = false;

        Animation buttonOutAnimation = new ComposerButtonShrinkAnimationOut(300);
        // One animation object is shared by all the other buttons so they shrink in step; the
        // clicked view is skipped by id.
        Animation allOutAnimation = new ComposerButtonShrinkAnimationOut(300);
        Animation viewOutAnimation = new ComposerButtonGrowAnimationOut(300);

        buttonOutAnimation.setInterpolator(new AnticipateInterpolator(2.0f));
        buttonOutAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                composerButtonsShowHideButtonIcon.clearAnimation();

                if (runnable != null)
                {
                    runnable.run();
                }
            }
        });

        composerButtonsShowHideButton.startAnimation(buttonOutAnimation);

        for (int i = 0; i < composerButtonsWrapper.getChildCount(); i++)
        {
            View button = composerButtonsWrapper.getChildAt(i);
            if (button instanceof InOutImageButton && button.getId() != view.getId())
            {
                button.setAnimation(allOutAnimation);
            }
        }
    }

    /**
     * Grid menu adapter whose image and text taps both hide the grid and toggle the composer
     * buttons.
     */
    public class ExamPicAdapter extends ThridMenuAdapter
    {

        public ExamPicAdapter(String[] titles, int[] images, Context context)
        {
            super(titles, images, context);
        }

        @Override
        public void imageOnclick(View v)
        {
            // The tag is the row position that getView stored as an Integer, so parsing it
            // succeeds.
            String tagString = v.getTag().toString();
            int number = Integer.valueOf(tagString);
            mGridView.setVisibility(View.GONE);
            toggleComposerButtons();
        }

        @Override
        public void textviewOnClick(View v)
        {
            imageOnclick(v);
        }

    }

    /**
     * Adapter over a list of title/image pairs built from two parallel arrays; subclasses decide
     * what taps on a row's image or text do.
     */
    public abstract class ThridMenuAdapter extends BaseAdapter
    {
        class Picture
        {
            private String title;
            private int imageId;

            public Picture()
            {
            }

            public Picture(String title, int imageId)
            {
                this.title = title;
                this.imageId = imageId;
            }

            public String getTitle()
            {
                return title;
            }

            public void setTitle(String title)
            {
                this.title = title;
            }

            public int getImageId()
            {
                return imageId;
            }

            public void setImageId(int imageId)
            {
                this.imageId = imageId;
            }

        }

        class ViewHolder
        {
            public TextView title;
            public ImageView image;
        }

        private List<Picture> pictures = new ArrayList<>();

        /**
         * 初始化数据
         *
         * @param context
         */
        public ThridMenuAdapter(String[] titles, int[] images, Context context)
        {
            inflater = LayoutInflater.from(context);
            // Bounded by images.length. A titles array that is shorter throws
            // ArrayIndexOutOfBoundsException, and extra titles are ignored; here both arrays have
            // three entries.
            for (int i = 0; i < images.length; i++)
            {
                Picture picture = new Picture(titles[i], images[i]);
                pictures.add(picture);
            }

        }

        @Override
        public int getCount()
        {
            // The list is created with the adapter, so the null branch returns 0 only as a guard.
            return (pictures != null) ? pictures.size() : 0;
        }

        @Override
        public Object getItem(int position)
        {
            return pictures.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // The row position doubles as the stable id.
            return position;
        }

        private LayoutInflater inflater;

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder viewHolder;
            // ViewHolder pattern: findViewById runs once per inflated row, and recycled rows take
            // the holder back from the view's tag.
            if (convertView == null)
            {

                convertView = inflater.inflate(R.layout.gridview, null);
                viewHolder = new ViewHolder();
                viewHolder.title = (TextView) convertView.findViewById(R.id.textview);
                viewHolder.image = (ImageView) convertView.findViewById(R.id.imageview);
                // Position tags are set only when a row is first inflated; a recycled row keeps
                // the position from its first use.
                viewHolder.image.setTag(position);
                viewHolder.title.setTag(position);
                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.title.setText(pictures.get(position).getTitle());
            // A new listener is attached on every bind, replacing the earlier one on that view.
            viewHolder.title.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    textviewOnClick(v);
                }
            });

            viewHolder.image.setImageResource(pictures.get(position).getImageId());
            viewHolder.image.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    imageOnclick(v);
                }
            });
            return convertView;
        }

        public abstract void imageOnclick(View v);

        public abstract void textviewOnClick(View v);
    }

    /**
     * Sets up the overlay as a system-alert window anchored top-left at (0, 550), content width
     * and 250 px high, in RGBA_8888. With top-left gravity, x and y are offsets from that corner,
     * which is what updateViewPosition writes.
     */
    @SuppressLint("NewApi")
    private void showView()
    {
        // 2、初始化win参数
        wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wmParams = new WindowManager.LayoutParams();
        wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        // Not focusable, so key input keeps going to the app underneath.
        wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;//不可获得焦点
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.x = 0;
        wmParams.y = 550;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = 250;
        wmParams.format = PixelFormat.RGBA_8888;

        wm.addView(mView, wmParams);
    }

    /**
     * Polling loop that decides overlay visibility from the foreground task until taskflag becomes
     * 0.
     */
    public final class MyThread implements Runnable
    {
        @Override
        public void run()
        {
            // Checks only the top task each pass, once every delaytime ms. Exceptions from the
            // lookup are dropped and polling continues.
            while (taskflag != 0)
            {
                try
                {
                    Thread.sleep(delaytime);
                    ActivityManager actManager = (ActivityManager) mContext.getSystemService(mContext.ACTIVITY_SERVICE);
                    // Asking for one task returns at most the top task; when the list is empty no
                    // message is sent and visibility stays as it was.
                    List<ActivityManager.RunningTaskInfo> runningTasks = actManager.getRunningTasks(1);
                    if (runningTasks.size() > 0)
                    {
                        ActivityManager.RunningTaskInfo cinfo = runningTasks.get(0);

                        // A top activity from this fixed package sends what 1 (show); any other
                        // package sends what 2 (hide).
                        if ("com.kingsoft.moffice_pro".equals(cinfo.topActivity.getPackageName()))
                        {
                            Message message1 = new Message();
                            message1.what = 1;
                            handlertoolbarvisible.sendMessage(message1);
                        }
                        else
                        {
                            Message message2 = new Message();
                            message2.what = 2;
                            handlertoolbarvisible.sendMessage(message2);
                        }
                    }
                }
                catch (Exception e)
                {
                    // 忽略异常，继续轮询
                }

            }
        }
    }

    /**
     * Moves the overlay so the touch point stays under the finger. With a raw y of 900 and a
     * touch-down at y 30, the window y becomes 870.
     */
    private void updateViewPosition()
    {
        // 更新浮动窗口位置参数
        wmParams.x = (int) (x - mTouchStartX);
        wmParams.y = (int) (y - mTouchStartY);
        wm.updateViewLayout(mView, wmParams); // 刷新显示
    }

    /**
     * Receives the polling thread's messages and applies them here, off the polling thread: what 1
     * makes the overlay VISIBLE and what 2 makes it GONE; other codes change nothing.
     */
    final Handler handlertoolbarvisible = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case 1:
                mView.setVisibility(View.VISIBLE);
                break;
            case 2:
                mView.setVisibility(View.GONE);
                break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Registered in onCreate for the visible-image action; it reads the image path when okflag is
     * true but stores nothing and changes no state.
     */
    public class VisibleimgReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if ("cn.kg.broadcast.visibleimg".equals(intent.getAction()))
            {
                // getBooleanExtra yields false when "okflag" is absent.
                boolean okflag = intent.getBooleanExtra("okflag", false);
                if (okflag)
                {
                    intent.getStringExtra("imgpath");
                }
            }
        }
    }

}
