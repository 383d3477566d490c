/*
 * Settings hub that routes taps on menu rows to fragments or other activities, most of them gated
 * by dialogCheckBt on mFragment. Fragment pages replace either base_panel or the whole content
 * view and are added to the back stack, and the rows container mLyView is hidden while they show.
 * An EventBus Message with what 10001 makes mLyView visible again. The comma-separated
 * "MachineVersion" property decides whether the system-settings page opens and whether a six-tap
 * gesture on the tank image sends a ReadMachineCmd. EventBus registration lasts from onCreate to
 * onDestroy.
 */
package tech.a2m2.tank.ui.activity;

import android.Manifest.permission;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tech.a2m2.tank.R;
import tech.a2m2.tank.RequestPermission;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.bluetooth.BtSender;
import tech.a2m2.tank.btcmd.impl.ReadMachineCmd;
import tech.a2m2.tank.command.BtCmd;
import tech.a2m2.tank.litepal.AddressInfoSQL;
import tech.a2m2.tank.ui.fragment.BlueToothFragment;
import tech.a2m2.tank.ui.fragment.ConductionFragment;
import tech.a2m2.tank.ui.fragment.ControlFragment;
import tech.a2m2.tank.ui.fragment.CutRammerFragment;
import tech.a2m2.tank.ui.fragment.SettingFragment;
import tech.a2m2.tank.ui.shopping.ShoppingActivity;
import tech.a2m2.tank.utils.NetWorkUtils;
import tech.a2m2.tank.utils.PropertiesUtil;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private BlueToothFragment mFragment;

    /**
     * Fields of the "MachineVersion" property split on commas in initView; onClick reads and
     * splits the property again rather than using this array.
     */
    private String[] MachineVersion;
    private LinearLayout mLyView;
    private BtSender mSender;
    /**
     * Tap counter and last-tap time, in System.nanoTime units, for the tank image gesture.
     */
    private int down=0;
    private long time=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        //首先先申请文件读写权限，
        RequestPermission.getInstance().setPermission(permission.WRITE_EXTERNAL_STORAGE);
        RequestPermission.getInstance().setPermission(permission.READ_EXTERNAL_STORAGE);
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    private void initView() {
        // ly_13 opens IsReleaseActivity; it is made visible only when AppReleaseDebug is false,
        // otherwise it keeps its layout visibility.
        if(!TankApp.AppReleaseDebug){//debug模式下才显示
            findViewById(R.id.ly_13).setVisibility(View.VISIBLE);
        }
        String value = PropertiesUtil.getInstance().getValue("MachineVersion","");
        if(value!=null){
            MachineVersion=value.split(",");
        }
        mLyView=findViewById(R.id.view);
        //初始化fragment
        mFragment=new BlueToothFragment();
        mBtStateBt.setOnClickListener(this);
        ImageButton mReturnBt=findViewById(R.id.return_bt);
        ImageView mTankView=findViewById(R.id.tank_view);
        mReturnBt.setOnClickListener(this);
        mTankView.setOnClickListener(this);
        mSender = BtSender.getInstance(false);
        mSender.activity=this;
        findViewById(R.id.ly_1).setOnClickListener(this);
        findViewById(R.id.ly_2).setOnClickListener(this);
        findViewById(R.id.ly_3).setOnClickListener(this);
        findViewById(R.id.ly_4).setOnClickListener(this);
        findViewById(R.id.ly_5).setOnClickListener(this);
        findViewById(R.id.ly_6).setOnClickListener(this);
        findViewById(R.id.ly_7).setOnClickListener(this);
        findViewById(R.id.ly_8).setOnClickListener(this);
        findViewById(R.id.ly_10).setOnClickListener(this);
        findViewById(R.id.ly_11).setOnClickListener(this);
        findViewById(R.id.ly_12).setOnClickListener(this);
        findViewById(R.id.ly_13).setOnClickListener(this);
        findViewById(R.id.ly_14).setOnClickListener(this);
        findViewById(R.id.ly_17).setOnClickListener(this);
        findViewById(R.id.ly_18).setOnClickListener(this);
        findViewById(R.id.ly_19).setOnClickListener(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(Message event) {
        // Only what 10001 is handled, and this is the only place in this class that shows mLyView
        // again after a row hid it; MAIN thread mode keeps the view change on the UI thread.
        if(event.what==10001){
            mLyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; without it EventBus would keep delivering to,
        // and referencing, the destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    private void initData() {
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.return_bt:
                finish();
                break;
            case R.id.tank_view:
                // The first tap sets down to 1 and stores the time. Each later tap within 2 s of
                // the previous one increments down and restarts the window. A tap after a longer
                // gap resets down to 0 without counting itself, so the next tap starts again at 1.
                // 2*1000*1000*1000 is 2,000,000,000 ns, which still fits in an int. Example: taps
                // at 0, 1.0, 1.8, 2.5, 3.0 and 4.9 s bring down to 6 on the sixth tap. A gap of
                // exactly 2 s changes nothing.
                if(down==0){
                    down++;
                    time=System.nanoTime();
                }else{
                    if (System.nanoTime()-time<2*1000*1000*1000){//延迟两秒
                        down++;
                        time=System.nanoTime();
                    }else if(System.nanoTime()-time>2*1000*1000*1000){
                        down=0;
                    }
                }
                // Acts only when down equals 6 exactly; further quick taps push it past 6, so the
                // command is not sent again until a slow tap resets the count.
                if(down==6){
                    String[] split = PropertiesUtil.getInstance().getValue("MachineVersion", "").split(",");
                    // Needs at least three fields, the second equal to 112 or 113 and the third
                    // equal to 104. The command is sent only when dialogCheckBt returns false.
                    if(split.length>=3&&(split[1].equals("112")||split[1].equals("113"))&&split[2].equals("104")){
                        if (!dialogCheckBt(mFragment)){
                            //重置机器,读取当前的命令，
                            ReadMachineCmd c3 = new ReadMachineCmd(112);
                            BtCmd btCmd3 = new BtCmd(c3.mNo, c3.encode());
                            BtSender.getInstance(false).sendHeartCmd(btCmd3,false);
                        }
                    }
                }
                break;
            case R.id.ly_1:
                // When dialogCheckBt returns true the row action is skipped entirely; the other
                // gated rows follow the same pattern.
                if (dialogCheckBt(mFragment)) break;
                mLyView.setVisibility(View.GONE);
                //控制参数
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // SettingFragment receives 36 here and 39 for ly_2 to choose its page; these two
                // rows replace only base_panel.
                fragmentTransaction.replace(R.id.base_panel, SettingFragment.newInstance(36));
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case R.id.ly_2:
                if (dialogCheckBt(mFragment)) break;
                String value = PropertiesUtil.getInstance().getValue("MachineVersion", "");
                String[] data = value.split(",");
                mLyView.setVisibility(View.GONE);
                // When the first field, parsed as an integer, is at most 2019010401, the
                // system-settings page is not opened. Instead a background thread fetches IP
                // address info and passes its country id to upDateMachine, and a toast appears at
                // once. mLyView has already been hidden before this break.
                if(data.length>=3&&Integer.parseInt(data[0])<=2019010401){
                    new Thread(() -> {
                        //IP
                        AddressInfoSQL address = NetWorkUtils.getNetIp();
                        if(address!=null){
                            TankApp.getApp().upDateMachine(SettingActivity.this,address.getCountryId());
                        }
                    }).start();
                    toast(getString(R.string.setting_error_toast));
                    break;
                }
                //系统设置
                FragmentManager fragmentManager2 = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction2 = fragmentManager2.beginTransaction();
                fragmentTransaction2.replace(R.id.base_panel, SettingFragment.newInstance(39));
                fragmentTransaction2.addToBackStack(null);
                fragmentTransaction2.commit();
                break;
            case R.id.ly_3:
                if (dialogCheckBt(mFragment)) break;
                mLyView.setVisibility(View.GONE);
                //确保切指开启
                FragmentManager fragmentManager3 = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction3 = fragmentManager3.beginTransaction();
                // ly_3, ly_4 and ly_7 replace android.R.id.content, the whole content area, rather
                // than base_panel; the back-stack entry lets Back return to this screen.
                fragmentTransaction3.replace(android.R.id.content,new ConductionFragment());
                fragmentTransaction3.addToBackStack(null);
                fragmentTransaction3.commit();
                break;
            case R.id.ly_4:
                if (dialogCheckBt(mFragment)) break;
                mLyView.setVisibility(View.GONE);
                //切杆参数
                FragmentManager fragmentManager4 = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction4 = fragmentManager4.beginTransaction();
                fragmentTransaction4.replace(android.R.id.content,new CutRammerFragment());
                fragmentTransaction4.addToBackStack(null);
                fragmentTransaction4.commit();
                break;
            case R.id.ly_5:
                //视频
                startActivity(new Intent(this, VideoCenterActivity.class));
                break;
            case R.id.ly_6:
                //速度设置
                if (dialogCheckBt(mFragment)) break;
                startActivity(new Intent(this, SettingSpeedActivity.class));
                break;
            case R.id.ly_7:
                if (dialogCheckBt(mFragment)) break;
                mLyView.setVisibility(View.GONE);
                //运动控制
                FragmentManager fragmentManager7 = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction7 = fragmentManager7.beginTransaction();
                fragmentTransaction7.replace(android.R.id.content, new ControlFragment());
                fragmentTransaction7.addToBackStack(null);
                fragmentTransaction7.commit();
                break;
            case R.id.ly_8:
                //购物记录
                startActivity(new Intent(this, ShoppingActivity.class));
                break;
            case R.id.ly_10:
                //切换语言
                startActivity(new Intent(this, ChooseLanguageActivity.class));
                break;
            case R.id.ly_11:
                //个人信息
                startActivity(new Intent(this, UserDetailsActivity.class));
                break;
            case R.id.ly_12:
                //其他
                startActivity(new Intent(this, AdditionActivity.class));
                break;
            case R.id.ly_13://正式环境与debug环境切换
                startActivity(new Intent(this, IsReleaseActivity.class));
                break;
            case R.id.ly_14://换夹具
                if (dialogCheckBt(mFragment)) break;
                startActivity(new Intent(this, ChangeFixtureActivity.class));
                break;
            case R.id.ly_17://自定义OSD
            case R.id.ly_19://设置OSD
                Intent intent=new Intent(this, OsdActivity.class);
                // Both rows open the same activity; the "type" extra is 0 for ly_17 and 1 for
                // ly_19.
                intent.putExtra("type",view.getId()==R.id.ly_17?0:1);
                startActivity(intent);
                break;
            case R.id.ly_18://功能开关
                startActivity(new Intent(this, FunctionSwitchActivity.class));
                break;
        }
    }


}
