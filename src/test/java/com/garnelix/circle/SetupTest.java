/*
 * Drives the app's camera setup end to end under Robolectric: the welcome screen, sign-in,
 * dialogs, Bluetooth discovery, naming, Wi-Fi choice and password, through to the screen setup
 * ends on. The nested Camera plays the device side. advertise() puts a scan result into the
 * shadowed LE scanner. Its connection interceptor wraps the app's GATT callback in Link. Every
 * byte the app writes is reassembled into zero-terminated JSON requests, which handle() answers
 * from the camera's fields. Answers and events are queued on the main looper and handed out in
 * chunkSize pieces through reads. Each test readies the phone and camera before chooseNetwork,
 * then checks the camera's state and what StandInServer registered.
 */
package com.garnelix.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.appcompat.app.AlertDialog;

import com.garnelix.circle.presentation.activity.ObroVanWelcomeActivity;
import com.garnelix.circle.presentation.activity.SetupActivity;
import com.garnelix.circle.presentation.activity.WelcomeActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import standin.StandInServer;

/**
 * Camera setup from Welcome's set-up button: the phone finds the camera over Bluetooth, gets its
 * Wi-Fi list, sends the chosen network and password, registers the camera with the cloud, names it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class SetupTest {
    /**
     * Runs after every test, failed ones included, so each test starts without the server the
     * previous one used.
     */
    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void setUpCameraFoundOverBluetooth() throws Exception {
        // Must come before the camera is built: the camera's device and scan result are taken from
        // the default adapter this makes usable.
        phoneReadyForBluetooth();
        Camera camera = new Camera("AA:BB:CC:00:11:22", "Circle2 AABBCC001122");
        camera.addNetwork("Home", -45, "WPA2 Personal", "homepass1");
        camera.addNetwork("Neighbour", -70, "WPA2 Personal", "other");
        // Advertising after both networks are added is enough here, since the scan list is built
        // later from the around map on each wifiScan request.
        camera.advertise();

        Activity setup = chooseNetwork("Home", "homepass1");

        // the camera joins the network, the cloud registers it, the camera gets its server and id,
        // comes online, takes its defaults; setup ends on the camera's live view, which shows its
        // one-time safe-mode welcome first
        Activity showing = AppHost.runUntil(setup, ObroVanWelcomeActivity.class, 40000);
        assertEquals(ObroVanWelcomeActivity.class, showing.getClass());
        assertTrue(setup.isFinishing());
        assertEquals("Home", camera.joined);
        // The first stored connection is the one makeConnection recorded for the chosen network,
        // so index 1 is the password the app sent.
        assertEquals("homepass1", camera.stored.get(0)[1]);
        assertEquals("US", camera.country);
        assertNotNull(camera.accessoryId);
        // Drops everything from the first colon on, so only the text before it is compared with
        // the server's host.
        assertEquals(StandInServer.HOST, camera.baseUrl.replaceAll(":.*", ""));
        // The accessory id the app wrote to the camera is the key the server's configuration is
        // looked up by.
        JsonObject registered = StandInServer.getConfiguration(camera.accessoryId);
        // The MAC address reaches the server with its colons removed: AA:BB:CC:00:11:22 becomes
        // AABBCC001122.
        assertEquals("AABBCC001122", registered.get("macAddress").getAsString());
        assertEquals(camera.firmwareVersion, registered.get("firmwareVersion").getAsString());
        assertEquals("Porch", registered.get("deviceName").getAsString());
    }

    @Test
    public void cameraWithInternetButNoCloudIsNotToldItHasNoInternet() throws Exception {
        phoneReadyForBluetooth();
        Camera camera = new Camera("AA:BB:CC:00:11:22", "Circle2 AABBCC001122");
        camera.addNetwork("Home", -45, "WPA2 Personal", "homepass1");
        // With this false, online() stays false, so no serviceConnectionStatus event is sent and
        // webcommunicator/getParameter keeps answering connecting.
        camera.reachesCloud = false;
        camera.advertise();
        Activity setup = chooseNetwork("Home", "homepass1");

        // the camera joins Home and has internet, but its cloud connection never comes up: the
        // wait for it times out, the camera answers inetState true, and setup goes on to the cloud
        // step rather than the camera's no-internet error
        String noInternet = setup.getString(R.string.fragment_setup_error_no_internet_on_camera_message);
        // Stops at whichever comes first, the error text or setup finishing, so the assertions
        // below can tell the two apart; 120 s allows the app's wait for the cloud connection to
        // time out.
        AppHost.runUntilHolds(setup, () -> shows(setup, noInternet) || setup.isFinishing(), 120000);
        assertEquals("Home", camera.joined);
        // inetState comes from joined alone, not from reachesCloud, so the camera answers true
        // here.
        assertTrue(camera.received.stream().anyMatch(request -> request.contains("inetState")));
        assertFalse("setup says the camera has no internet", shows(setup, noInternet));
        assertTrue(setup.isFinishing());
    }

    /** Whether the setup screen shows the text now. */
    private static boolean shows(Activity setup, String text) {
        // findViewsWithText searches the whole window, so text in any step currently shown counts.
        ArrayList<android.view.View> found = new ArrayList<>();
        setup.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /**
     * From Welcome's set-up button as a signed-in user: the found camera is named Porch, the first
     * network listed (ssid) is picked and its password sent; returns the setup screen.
     */
    private static Activity chooseNetwork(String ssid, String password) throws Exception {
        Activity welcome = AppHost.runUntil(AppHost.launch(), WelcomeActivity.class, 15000);
        AppHost.browserSignIn("cam@mail.example", "Newpass123");
        welcome.findViewById(R.id.btn_set_up).performClick();
        // A dialog must be showing before its positive button can be clicked; the latest one is
        // taken as the one the set-up button opened.
        AppHost.runUntilHolds(welcome, () -> ShadowDialog.getLatestDialog() != null, 10000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Kept so the next wait can tell when a different dialog has replaced it.
        AlertDialog signUpDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        AppHost.runUntilHolds(welcome, () -> ShadowDialog.getLatestDialog() != signUpDialog, 15000);
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        // Continuing past the terms dialog is what opens SetupActivity.
        terms.findViewById(R.id.btn_continue).performClick();
        Activity setup = AppHost.runUntil(welcome, SetupActivity.class, 15000);
        assertEquals(SetupActivity.class, setup.getClass());

        // the phone may filter Bluetooth scans poorly: the app warns once, and the user goes on
        AppHost.runUntilHolds(setup, () -> ShadowDialog.getLatestDialog() != terms, 10000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // No activity class is given to wait for, so this acts as a pause of up to 500 ms for the
        // dialog to go before the first step is clicked.
        AppHost.runUntil(setup, null, 500);
        click(setup, R.id.direct_power_item);
        click(setup, R.id.btnOk);
        // the camera is found and connected: the user names it
        click(setup, R.id.edt_name);
        ((android.widget.EditText) setup.findViewById(R.id.edt_name)).setText("Porch");
        // Going on from the name step makes the app ask the camera for its Wi-Fi scan; the list
        // fills only after the camera's scan-finished event, about a second later.
        click(setup, R.id.btn_next);
        // the camera's networks are listed; the user picks one and types its password
        AppHost.runUntilHolds(setup, () -> setup.findViewById(R.id.detectedAccessPoints) != null
                && ((android.widget.ListView) setup.findViewById(R.id.detectedAccessPoints)).getAdapter() != null, 20000);
        android.widget.ListView networks = setup.findViewById(R.id.detectedAccessPoints);
        assertNotNull(networks);
        // The first item is expected to be the requested network; in these tests that is the first
        // network added to the camera.
        assertEquals(ssid, ((com.garnelix.circle.data.bleservice.WifiAP) networks.getAdapter().getItem(0)).wifiSsid);
        // performItemClick needs a view for the row, so one is built from the adapter at position
        // 0.
        networks.performItemClick(networks.getAdapter().getView(0, null, networks), 0, 0);
        ((android.widget.EditText) setup.findViewById(R.id.edtPassword)).setText(password);
        // This OK sends the network and password to the camera; the caller then waits for the rest
        // of setup.
        click(setup, R.id.btnOk);
        return setup;
    }

    /** Clicks the view with the id in the setup step showing now, once the step is shown. */
    private static void click(Activity setup, int id) {
        // Steps replace each other, so the view may not exist yet when the previous click returns;
        // up to 15 s is allowed.
        AppHost.runUntilHolds(setup, () -> setup.findViewById(id) != null, 15000);
        android.view.View view = setup.findViewById(id);
        // On failure the message names the missing view by its resource entry name rather than its
        // numeric id.
        assertNotNull("no view " + setup.getResources().getResourceEntryName(id), view);
        view.performClick();
        // Gives the click's effects 300 ms to run before the next step is looked for.
        AppHost.runUntil(setup, null, 300);
    }

    /** The phone as setup needs it: Bluetooth on, location on, location and Bluetooth permissions granted. */
    private static void phoneReadyForBluetooth() {
        // Without the LE feature the app has no BLE scanner to look for the camera with.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        // Only the GPS provider is switched on, which is what makes location count as on here.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Both the older location permissions and the newer Bluetooth scan and connect permissions
        // are granted, so either set the app checks is present.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
    }

    /**
     * The camera's side of the Bluetooth link, as the app's BLE protocol meets it: it advertises in
     * pairing mode, offers its GATT service, takes the JSON requests written to it in chunks, and
     * answers them (and its events) through indications and reads of its read characteristic, from
     * its own state: the Wi-Fi networks around it, the connections it stores, its placement, country,
     * server and accessory id. It reports BLE protocol 3 (no encrypted credentials).
     */
    static final class Camera {
        static final UUID SERVICE = UUID.fromString("00000A00-4242-2db2-9c5d-4b525950544f");
        static final UUID READ = UUID.fromString("00000a06-4242-2db2-9c5d-4b525950544f");
        static final UUID WRITE = UUID.fromString("00000a05-4242-2db2-9c5d-4b525950544f");
        static final UUID RESET = UUID.fromString("00000a07-4242-2db2-9c5d-4b525950544f");
        static final UUID CHUNK_SIZE = UUID.fromString("00000a03-4242-2db2-9c5d-4b525950544f");
        static final UUID PROTOCOL = UUID.fromString("00000a02-4242-2db2-9c5d-4b525950544f");
        static final UUID FIRMWARE = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
        static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
        /**
         * Written as the company id in the manufacturer data of the advertisement.
         */
        static final int MANUFACTURER = 474;

        final BluetoothDevice device;
        final String name;
        final String firmwareVersion = "4.0.10";
        final Handler radio = new Handler(Looper.getMainLooper());
        /**
         * Keyed by SSID, with values signal, security, password in that order; insertion order is
         * kept, so the scan list lists networks in the order they were added.
         */
        final Map<String, Object[]> around = new LinkedHashMap<>();
        /**
         * Filled on each wifiScan request and returned by getWifiScanResult, so results are empty
         * until the app has asked for a scan.
         */
        final List<JsonObject> scanned = new ArrayList<>();
        /**
         * Each entry is SSID then password; makeConnection appends one even when joining fails.
         */
        final List<String[]> stored = new ArrayList<>();
        /**
         * Event names the app subscribed to one by one; subscribedAll lets every event through
         * regardless.
         */
        final Set<String> subscribed = new HashSet<>();
        /**
         * Every complete request as raw JSON text, in arrival order, for tests to inspect.
         */
        final List<String> received = new ArrayList<>();
        boolean subscribedAll;
        /**
         * Null until a connection succeeds, and reset to null by a failed one.
         */
        String joined;
        String placement = "indoor";
        String country;
        String baseUrl;
        int basePort;
        String accessoryId;
        /**
         * 20 bytes per read until the app writes its own size to CHUNK_SIZE.
         */
        int chunkSize = 20;
        /** Whether the camera's service connection comes up once it has joined Wi-Fi and got its server and id. */
        boolean reachesCloud = true;
        final BluetoothGattService service;
        final BluetoothGattCharacteristic readCharacteristic;
        /**
         * Bytes of the request being written, held until its zero terminator arrives.
         */
        final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
        /**
         * Whole messages, each ending in a zero byte, waiting to be read out; sending is the one
         * being read now and sent is how far into it the reads are.
         */
        final ArrayDeque<byte[]> outgoing = new ArrayDeque<>();
        byte[] sending;
        /**
         * Set by Link with the chunk a read just produced, so the app's following getValue returns
         * that chunk again instead of taking a new one.
         */
        byte[] delivering;
        int sent;
        BluetoothGatt gatt;
        BluetoothGattCallback app;

        Camera(String address, String name) {
            this.name = name;
            device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
            shadowOf(device).setName(name);
            service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            readCharacteristic = new BluetoothGattCharacteristic(READ, BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_INDICATE, 0) {
                /** Each read over the air takes the camera's next chunk; the phone's callback then sees that chunk. */
                @Override
                public byte[] getValue() {
                    // The first call after a read returns the chunk already handed out and clears
                    // it; any other call advances the outgoing stream.
                    byte[] chunk = delivering != null ? delivering : nextChunk();
                    delivering = null;
                    return chunk;
                }
            };
            service.addCharacteristic(readCharacteristic);
            // The descriptor lets the app write the client configuration to turn on indications.
            readCharacteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
            characteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE);
            characteristic(RESET, BluetoothGattCharacteristic.PROPERTY_WRITE);
            characteristic(CHUNK_SIZE, BluetoothGattCharacteristic.PROPERTY_WRITE);
            // The protocol version is read as the text 3.
            characteristic(PROTOCOL, BluetoothGattCharacteristic.PROPERTY_READ).setValue("3");
            characteristic(FIRMWARE, BluetoothGattCharacteristic.PROPERTY_READ).setValue(firmwareVersion);
            // From here on, when the app connects to this device, accept is called with the new
            // GATT object.
            shadowOf(device).setGattConnectionInterceptor(this::accept);
        }

        private BluetoothGattCharacteristic characteristic(UUID uuid, int properties) {
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid, properties, 0);
            service.addCharacteristic(characteristic);
            return characteristic;
        }

        void addNetwork(String ssid, int signal, String security, String password) {
            around.put(ssid, new Object[]{signal, security, password});
        }

        /** One advertisement in pairing mode: flags, the camera's service, its manufacturer data (pairing flag, mount). */
        void advertise() {
            // 62 bytes is an upper bound; the record is cut to what was written. With the name
            // Circle2 AABBCC001122 (20 bytes) that is 3 + 18 + 6 + 22 = 49 bytes.
            ByteBuffer record = ByteBuffer.allocate(62).order(ByteOrder.LITTLE_ENDIAN);
            record.put(new byte[]{2, 0x01, 0x06});
            // Each field's length byte counts its type byte plus payload: 17 is 1 plus the 16
            // bytes of the UUID, written low half first because the record is little-endian.
            record.put((byte) 17).put((byte) 0x07)
                    .putLong(SERVICE.getLeastSignificantBits()).putLong(SERVICE.getMostSignificantBits());
            // 5 is 1 type byte, 2 bytes of company id and 2 data bytes.
            record.put((byte) 5).put((byte) 0xFF).putShort((short) MANUFACTURER).put((byte) 1).put((byte) 2);
            byte[] localName = name.getBytes(StandardCharsets.UTF_8);
            record.put((byte) (localName.length + 1)).put((byte) 0x09).put(localName);
            ScanRecord scanRecord = ScanRecord.parseFromBytes(Arrays.copyOf(record.array(), record.position()));
            // -55 is the signal strength reported with the result; the timestamp is the current
            // elapsed time.
            ScanResult result = new ScanResult(device, scanRecord, -55, SystemClock.elapsedRealtimeNanos());
            shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(result);
        }

        /** The phone opens a GATT link: the camera offers its service and answers once the link is up. */
        private void accept(BluetoothGatt gatt) {
            this.gatt = gatt;
            ShadowBluetoothGatt link = shadowOf(gatt);
            // Only services added here are found when the app runs service discovery.
            link.addDiscoverableService(service);
            link.allowCharacteristicNotification(readCharacteristic);
            app = link.getGattCallback();
            // The app's callback is kept and wrapped, so every event the app would see passes
            // through Link first.
            link.setGattCallback(new Link(app));
            // Posted so the connection is reported after the app's connect call has returned, not
            // inside it.
            radio.post(() -> link.notifyConnection(device.getAddress()));
        }

        /** What travels over the air between the phone's GATT client and the camera. */
        private final class Link extends BluetoothGattCallback {
            private final BluetoothGattCallback app;

            Link(BluetoothGattCallback app) {
                this.app = app;
            }

            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // the stack reports a dropped link later, not inside the phone's disconnect call
                    radio.post(() -> app.onConnectionStateChange(gatt, status, newState));
                } else {
                    app.onConnectionStateChange(gatt, status, newState);
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                app.onServicesDiscovered(gatt, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(gatt, descriptor, status);
            }

            @Override
            public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
                app.onMtuChanged(gatt, mtu, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                // The camera takes the write before the app hears it succeeded, so any reply is
                // already posted when the app sends its next write.
                written(characteristic.getUuid(), characteristic.getValue());
                app.onCharacteristicWrite(gatt, characteristic, status);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
                if (characteristic == readCharacteristic) {
                    // the phone's callback reads the chunk it was sent
                    delivering = value;
                }
                // Calls the form without a value, so the app reads the value through getValue,
                // which returns delivering.
                app.onCharacteristicRead(gatt, characteristic, status);
            }
        }

    /**
     * CHUNK_SIZE writes change the read size; WRITE writes carry request bytes; writes to any
     * other characteristic, RESET included, are ignored.
     */
    private void written(UUID characteristic, byte[] value) {
            if (CHUNK_SIZE.equals(characteristic)) {
                // The size arrives as text, possibly padded with zero bytes, which are removed
                // before parsing; text that is not a number throws.
                String size = new String(value, StandardCharsets.UTF_8).replace("\0", "");
                chunkSize = Integer.parseInt(size.trim());
                return;
            }
            if (!WRITE.equals(characteristic)) {
                return;
            }
            // A single write may finish no request, one, or several: every zero byte ends the
            // request built so far, which is parsed and handled at once.
            for (byte b : value) {
                if (b == 0) {
                    String request = new String(incoming.toByteArray(), StandardCharsets.UTF_8);
                    incoming.reset();
                    received.add(request);
                    handle(JsonParser.parseString(request).getAsJsonObject());
                } else {
                    incoming.write(b);
                }
            }
        }

        /** The next piece of the message being sent; its last piece ends with the terminator. */
        private byte[] nextChunk() {
            // A new message is started only when the last one is fully read; with nothing queued a
            // lone zero byte is returned, an empty message.
            if (sending == null) {
                sending = outgoing.poll();
                sent = 0;
                if (sending == null) {
                    return new byte[]{0};
                }
            }
            // Example with chunkSize 20 and a 45-byte message: reads return 20, 20 and 5 bytes,
            // and the last one ends with the terminator.
            int size = Math.min(chunkSize, sending.length - sent);
            byte[] chunk = Arrays.copyOfRange(sending, sent, sent + size);
            sent += size;
            if (sent == sending.length) {
                sending = null;
            }
            return chunk;
        }

        /** Queues a message and indicates it on the read characteristic. */
        private void send(JsonObject message) {
            String json = message.toString();
            // Copying to one byte longer adds the zero byte that ends the message.
            byte[] bytes = Arrays.copyOf(json.getBytes(StandardCharsets.UTF_8), json.getBytes(StandardCharsets.UTF_8).length + 1);
            // Queued on the main looper, so messages go out in the order they were sent. Before a
            // link exists they are queued without telling the app.
            radio.post(() -> {
                outgoing.add(bytes);
                if (app != null) {
                    // Uses the callback form without a value, so the app learns there is data and
                    // fetches it with reads.
                    app.onCharacteristicChanged(gatt, readCharacteristic);
                }
            });
        }

        /**
         * The answer echoes the request's module and name so the app can match it; result goes in
         * return, followed by any extra key and value pairs.
         */
        private void reply(JsonObject request, String result, Object... fields) {
            JsonObject answer = new JsonObject();
            answer.add("module", request.get("module"));
            answer.add("name", request.get("name"));
            answer.addProperty("return", result);
            put(answer, fields);
            send(answer);
        }

        private void event(String module, String name, long delayMs, Object... fields) {
            // Events the app has not subscribed to, one by one or all at once, are dropped, not
            // queued.
            if (!subscribedAll && !subscribed.contains(name)) {
                return;
            }
            JsonObject event = new JsonObject();
            event.addProperty("module", module);
            event.addProperty("name", name);
            put(event, fields);
            // The delay is counted from now, and send then posts once more, so the event follows
            // every reply already posted.
            radio.postDelayed(() -> send(event), delayMs);
        }

        private static void put(JsonObject object, Object[] fields) {
            // Fields come as key, value pairs; an odd count would index past the end of the array.
            for (int i = 0; i < fields.length; i += 2) {
                Object value = fields[i + 1];
                if (value instanceof JsonElement) {
                    object.add((String) fields[i], (JsonElement) value);
                } else if (value instanceof Number) {
                    object.addProperty((String) fields[i], (Number) value);
                } else if (value instanceof Boolean) {
                    object.addProperty((String) fields[i], (Boolean) value);
                } else {
                    // Anything else is stored as its text; a null value stays JSON null.
                    object.addProperty((String) fields[i], value == null ? null : value.toString());
                }
            }
        }

        private static String string(JsonObject object, String key) {
            // A missing key and a JSON null both give null.
            return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : null;
        }

        private boolean online() {
            // All four must hold: cloud reachable, Wi-Fi joined, and both server address and
            // accessory id received.
            return reachesCloud && joined != null && baseUrl != null && accessoryId != null;
        }

        private void handle(JsonObject request) {
            String module = string(request, "module");
            // A missing module or name becomes the text null inside the key, which matches no case
            // and is answered notSupported.
            String name = module + "/" + string(request, "name");
            switch (name) {
                case "bluetoothd/subscribeAllEvents":
                    subscribedAll = true;
                    reply(request, "ok");
                    break;
                case "fwstatemachine/subscribeForEvents":
                    for (JsonElement event : request.getAsJsonArray("param")) {
                        subscribed.add(event.getAsString());
                    }
                    reply(request, "ok");
                    break;
                case "fwstatemachine/unsubscribeForEvents":
                    for (JsonElement event : request.getAsJsonArray("param")) {
                        subscribed.remove(event.getAsString());
                    }
                    reply(request, "ok");
                    break;
                case "wificonfig/wifiScan":
                    // The reply goes out before the scan list is rebuilt; the results are fetched
                    // only after the scan-finished event, a second later.
                    reply(request, "ok");
                    scanned.clear();
                    for (Map.Entry<String, Object[]> network : around.entrySet()) {
                        JsonObject ap = new JsonObject();
                        ap.addProperty("wifiSsid", network.getKey());
                        ap.addProperty("signal", (Integer) network.getValue()[0]);
                        ap.addProperty("security", (String) network.getValue()[1]);
                        scanned.add(ap);
                    }
                    event(module, "event-wifiScanFinished", 1000);
                    break;
                case "wificonfig/getWifiScanResult": {
                    JsonArray list = new JsonArray();
                    scanned.forEach(list::add);
                    reply(request, "ok", "res", list);
                    break;
                }
                case "wificonfig/setPlacement":
                    placement = string(request, "placement");
                    reply(request, "ok");
                    event(module, "event-placementApplied", 200, "placement", placement, "ready", true);
                    break;
                case "wificonfig/setCountry":
                    country = string(request, "country");
                    reply(request, "ok");
                    event(module, "event-countryApplied", 200, "country", country, "ready", true);
                    break;
                case "wificonfig/delAllConnections":
                    // Each request removes only the first stored connection, and answers notFound
                    // when none is stored.
                    if (stored.isEmpty()) {
                        reply(request, "notFound");
                    } else {
                        stored.remove(0);
                        reply(request, "ok");
                    }
                    break;
                case "wificonfig/makeConnection": {
                    String ssid = string(request, "wifiSsid");
                    String password = string(request, "password");
                    stored.add(new String[]{ssid, password});
                    reply(request, "ok");
                    Object[] network = around.get(ssid);
                    // The network must be in the around map, with either no password set or the
                    // one sent; a wrong password or an unknown SSID leads to the failure event.
                    if (network != null && (network[2] == null || network[2].equals(password))) {
                        joined = ssid;
                        event(module, "event-wifiConnected", 1000, "wifiSsid", ssid);
                    } else {
                        joined = null;
                        event(module, "event-wifiFailedConnect", 1000, "wifiSsid", ssid);
                    }
                    break;
                }
                case "wificonfig/getParameter":
                    // inetState is the text true or false and depends only on whether a network is
                    // joined.
                    reply(request, "ok", "param", string(request, "param"), "inetState", String.valueOf(joined != null));
                    break;
                case "peripherals/getParameter":
                    if ("batteryLevel".equals(string(request, "param"))) {
                        reply(request, "ok", "param", "batteryLevel", "batteryLevel", 100);
                    } else {
                        reply(request, "ok", "param", string(request, "param"), "powerSource", "wired");
                    }
                    break;
                case "webcommunicator/setParameters":
                    baseUrl = string(request, "baseUrl");
                    // basePort must be present, or getAsInt is called on null and throws.
                    basePort = request.get("basePort").getAsInt();
                    reply(request, "ok");
                    break;
                case "fwstatemachine/setParameters":
                    accessoryId = string(request, "accessoryId");
                    reply(request, "ok", "accessoryId", accessoryId);
                    // Ordering matters: online() can become true only here, after Wi-Fi and the
                    // server address are set, and only then is the connected event sent.
                    if (online()) {
                        event("webcommunicator", "event-serviceConnectionStatus", 1000, "connected", true);
                    }
                    break;
                case "webcommunicator/getParameter":
                    // Example: in the no-cloud test reachesCloud is false, so every query answers
                    // connecting.
                    reply(request, "ok", "param", "connState", "connState", online() ? "connected" : "connecting");
                    break;
                default:
                    reply(request, "notSupported");
            }
        }
    }
}
