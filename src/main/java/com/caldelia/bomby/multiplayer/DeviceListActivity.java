package com.caldelia.bomby.multiplayer;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caldelia.bomby.R;

import java.util.HashMap;
import java.util.Set;

/**
 * This activity will show a list of paired Bluetooth devices and a scan button to scan nearby devices.
 * It will finish once the user chooses a device.
 * The chosen device will be passed back using an Intent.
 */
public class DeviceListActivity extends Activity {

    PowerManager.WakeLock wakeLock; //prevent screen from dimming
    /**
     * Private variables
     */
    private ArrayAdapter<String> newDevicesAdapter; //adapter for newly discovered devices
    private ProgressBar progressBar; //progress bar (spinner) for detecting new devices
    private BluetoothAdapter bluetoothAdapter; //bluetooth adapter is used for device detection
    private HashMap<String, String> deviceAddresses; //we will map the rows of devices to device addresses

    /**
     * Activity results
     */
    public static String EXTRA_DEVICE_ADDRESS = "device_address"; //key for extra data in Intent
    /**
     * OnItemClickListener for listing the devices we want to pair with.
     * Once a device is clicked, we will pass back device address and end this activity.
     */
    private AdapterView.OnItemClickListener deviceClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapter, View view, int location, long id) {
            // Discovery slows down connection attempts, so it is stopped before the chosen device
            // is returned.
            bluetoothAdapter.cancelDiscovery(); //user chose a device, so we can stop discovering

            //stuff back Intent with chosen device address, and resolve this activity with a result
            String deviceName = ((TextView) view).getText().toString();
            // Paired and discovered devices share one row-to-address map; a row holds the address,
            // so two devices with the same name keep their own. The "none found" or "none paired"
            // row finds no entry and chooses nothing.
            String address = deviceAddresses.get(deviceName);
            if (address == null) return;
            Intent intent = new Intent();
            intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
            setResult(Activity.RESULT_OK, intent);
            finish();  //our work here is done.
        }
    };

    /**
     * Broadcast receiver to respond to newly discovered devices
     */
    private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothDevice.ACTION_FOUND.equals(action)) //discovered a new device
            {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);  //extract the device from intent
                // Bonded devices are already in the paired list. Duplicates are checked by
                // address, because names can repeat.
                if (device.getBondState() != BluetoothDevice.BOND_BONDED  //it isn't paired with this device
                        && !deviceAddresses.containsValue(device.getAddress())) //and it is not duplicate of a previously discovered device
                {
                    newDevicesAdapter.add(rowText(device)); //add the row of the device to listview
                    deviceAddresses.put(rowText(device), device.getAddress()); //add row:address to hashmap
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) //device discovery has finished
            {
                progressBar.setVisibility(View.GONE);  //stop spinner
                if (newDevicesAdapter.getCount() == 0) //nothing found
                {
                    String noneFound = getResources().getText(R.string.none_found).toString();
                    // The message is added as an ordinary row, so it is clickable like a device.
                    newDevicesAdapter.add(noneFound);  //add a "none found" message
                }
            }
        }
    };

    /**
     * Called by the Android system when the activity is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //set up window
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.device_list);

        //get spinner view
        progressBar = (ProgressBar) findViewById(R.id.progress_spinner);
        progressBar.setVisibility(View.GONE);

        //make window transparent and overlap full-screen
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        //default result of this activity must be cancel
        setResult(RESULT_CANCELED);

        //initialize wakelock
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // From KITKAT on, the window flag keeps the screen on and wakeLock stays null. onPause and
        // onResume use the same version test before touching it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "BombyGame");

        //map device names to device addresses
        deviceAddresses = new HashMap<String, String>();

        //create scan button and onclicklistener
        Button scanButton = (Button) findViewById(R.id.button_scan);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);  //start spinner
                findViewById(R.id.title_new_devices).setVisibility(View.VISIBLE);  //unhide textview
                // Discovery is restarted from the beginning rather than left running.
                if (bluetoothAdapter.isDiscovering())  //we are already scanning (user pressed button twice)
                    bluetoothAdapter.cancelDiscovery();  //so cancel existing discovery

                bluetoothAdapter.startDiscovery();  //start scanning nearby devices
                v.setVisibility(View.GONE);  //this button is no longer needed
                progressBar.setVisibility(View.VISIBLE);
            }
        });

        //listviews for paired and unpaired devices
        ArrayAdapter<String> pairedDevicesAdapter = new ArrayAdapter<String>(this, R.layout.device_name);
        newDevicesAdapter = new ArrayAdapter<String>(this, R.layout.device_name);
        ListView pairedListView = (ListView) findViewById(R.id.paired_devices);
        pairedListView.setAdapter(pairedDevicesAdapter);
        pairedListView.setOnItemClickListener(deviceClickListener);  //set click listener for each paired device
        ListView newDevicesListView = (ListView) findViewById(R.id.new_devices);
        newDevicesListView.setAdapter(newDevicesAdapter);
        newDevicesListView.setOnItemClickListener(deviceClickListener);  //set click listener for each new device

        //Broadcast receiver for device found
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        // One receiver is registered under two filters; the single unregisterReceiver in onDestroy
        // removes both registrations.
        this.registerReceiver(discoveryReceiver, filter);

        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        this.registerReceiver(discoveryReceiver, filter);

        //list paired devices
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        if (pairedDevices.size() > 0)  //if we have paired devices
        {
            findViewById(R.id.title_paired_devices).setVisibility(View.VISIBLE);  //add layout elements
            for (BluetoothDevice d : pairedDevices) {
                pairedDevicesAdapter.add(rowText(d));  //put device row in map and in listview
                deviceAddresses.put(rowText(d), d.getAddress());  //put row,address in the map
            }
        } else {
            String noPaired = getResources().getText(R.string.none_paired).toString();
            pairedDevicesAdapter.add(noPaired);
        }
    }

    /**
     * The row of a device: its name, where it reports one, over its address.
     */
    private static String rowText(BluetoothDevice device) {
        return (device.getName() != null ? device.getName() + "\n" : "") + device.getAddress();
    }

    /**
     * Called when this activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Null when the device has no Bluetooth adapter.
        if (bluetoothAdapter != null)
            bluetoothAdapter.cancelDiscovery();

        this.unregisterReceiver(discoveryReceiver);
    }

    @Override
    public void onPause() {
        // Released here and acquired in onResume, so the lock is held only while the activity is
        // in the foreground.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            wakeLock.release();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            wakeLock.acquire();
    }
}
