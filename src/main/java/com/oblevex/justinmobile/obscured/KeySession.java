/*
 * Runs one mobile-key exchange with a lock over Bluetooth LE as a chain of states driven by GATT
 * broadcasts. startSession resets the shared session context and fires the first event. Each state
 * callback then writes to the device, and the broadcast receiver checks each reply before firing
 * the next event. The steps are: enable indications, send the identity tag, read back a nonce,
 * send the encrypted nonce, and read a status with optional TLV audit data. The outcome, or a
 * JustinException on any failure or disconnect, goes to the ResultCallback, and the session then
 * returns to IDLE.
 */
package com.oblevex.justinmobile.obscured;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.google.common.base.Optional;
import com.oblevex.justinmobile.sdk.BleUuids;
import com.oblevex.justinmobile.sdk.ble.JustinBleService;
import com.oblevex.justinmobile.sdk.common.OpResult;
import com.oblevex.justinmobile.sdk.exceptions.JustinException;
import com.oblevex.justinmobile.sdk.model.MobileKey;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Holds the per-exchange data (nonce, response) in a SessionContext. Both the context and the
 * state machine are static, so they are shared by every KeySession instance.
 */
public class KeySession extends BaseBleSession {
    private Logger logger = LoggerFactory.getLogger(KeySession.class);

    private ResultCallback resultCallback;
    /**
     * Built only by the first constructor call, because buildStateMachine returns early once this
     * is set; later instances reuse the same transitions.
     */
    static private StateMachine<SessionContext> stateMachine;
    /**
     * Replaced by every constructor call, so the latest KeySession's context is the one all
     * callbacks and the receiver read.
     */
    static private SessionContext sessionContext;

    /**
     * The order matters: configureStateCallbacks needs the static state machine that
     * buildStateMachine has just ensured exists.
     */
    public KeySession(Context context, JustinBleService service, ResultCallback resultCallback,  SessionListener listener){
        super(context, service, listener);
        this.resultCallback = resultCallback;
        buildStateMachine();
        configureStateCallbacks();

        sessionContext = new SessionContext();
    }

    private void buildStateMachine() {
        if (stateMachine !=null)
            return;

        // Happy path as nested here: IDLE to ENABLE_INDICATION to WRITE_IDD_AND_AT to
        // WRITE_SIGNED_RANDOM to PROCESS_OK, each on its own event. A disconnect from any non-IDLE
        // state returns to IDLE, and WRITE_SIGNED_RANDOM also returns to IDLE on
        // unexpectedResponse. From IDLE only enableIndication leads on.
        stateMachine = StateMachineBuilder.startAt(SessionStateId.IDLE)
                .chainTo(StateMachineBuilder.onEvent(SessionEvent.enableIndication).
                        toState(SessionStateId.ENABLE_INDICATION).
                        chainTo(StateMachineBuilder.onEvent(SessionEvent.writeIddAndAt).
                                toState(SessionStateId.WRITE_IDD_AND_AT).
                                chainTo(StateMachineBuilder.onEvent(SessionEvent.writeIddAndAtAck).
                                        toState(SessionStateId.WRITE_SIGNED_RANDOM).
                                        chainTo(StateMachineBuilder.onEvent(SessionEvent.writeRandomSignedAck).
                                                toState(SessionStateId.PROCESS_OK).
                                                chainTo(StateMachineBuilder.onEvent(SessionEvent.disconnect).
                                                        toState(SessionStateId.IDLE)),
                                                StateMachineBuilder.onEvent(SessionEvent.unexpectedResponse).
                                                        toState(SessionStateId.IDLE),
                                                StateMachineBuilder.onEvent(SessionEvent.disconnect).
                                                        toState(SessionStateId.IDLE)),
                                        StateMachineBuilder.onEvent(SessionEvent.disconnect).
                                                toState(SessionStateId.IDLE)),
                                StateMachineBuilder.onEvent(SessionEvent.disconnect).
                                        toState(SessionStateId.IDLE)
                        )).
                build(new DefaultStateHandler());

    }

    /**
     * Creates the receiver object once and reuses it, but registers it with the context on every
     * call, so it runs once per startSession.
     */
    private void registerReceiver(){
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Every broadcast, including ACTION_GATT_CONNECTED, is rejected with error 407
                    // while connectionState says not connected, and no state change happens.
                    if (!connectionState.isConnected()){
                        resultCallback.onResult(new JustinException(407), false);
                        return;
                    }
                    final String action = intent.getAction();
                    if (JustinBleService.ACTION_GATT_CONNECTED.equals(action)) {
                        connectionState.setConnected(true);
                    } else if (JustinBleService.ACTION_GATT_DISCONNECTED.equals(action)) {
                        logger.debug("ACTION_GATT_DISCONNECTED received");
                        connectionState.setConnected(false);
                        // The flag is cleared before failAndReset so the failure report carries
                        // the post-disconnect isWritePending() value.
                        writePending = false;
                        failAndReset();
                    } else if (JustinBleService.ACTION_GATT_WROTE_DESCRIPTOR.equals(action)) {
                        logger.debug("ACTION_GATT_WROTE_DESCRIPTOR received");
                        // A descriptor write completing means indications are on, which moves the
                        // session from ENABLE_INDICATION to sending the identity.
                        sessionContext.dispatch(SessionEvent.writeIddAndAt);
                    } else if (JustinBleService.ACTION_DATA_AVAILABLE.equals(action)) {
                        final String data = intent.getStringExtra(JustinBleService.EXTRA_DATA);
                        logger.debug("ACTION_DATA_AVAILABLE: "+data);
                        if (sessionContext.getState() == SessionStateId.WRITE_IDD_AND_AT){
                            // A valid nonce reply is exactly 34 characters: the two-character
                            // prefix "03" plus 32 characters kept as the nonce. For example, "03"
                            // followed by 32 hex digits stores those 32 digits; any other length
                            // or prefix fails the session.
                            if ((data.length() == 34) && (data.substring(0,2).compareTo("03")==0)) {
                                sessionContext.randomNonce = data.substring(2);
                                sessionContext.dispatch(SessionEvent.writeIddAndAtAck);
                            }
                            else
                                failAndReset();
                        }
                        else if (sessionContext.getState() == SessionStateId.WRITE_SIGNED_RANDOM){
                            // The nonce is taken and cleared at once, so it can serve only one
                            // signed-random reply.
                            String randomNonce = sessionContext.randomNonce;
                            sessionContext.randomNonce = null;

                            // The reply needs at least four characters, the prefix "05" plus a
                            // two-character status, or the session fails.
                            if ((data.length() >= 4) && (data.substring(0,2).compareTo("05") == 0)) {
                                Byte status = null;
                                String sw = data.substring(2,4);
                                // A status that does not parse as a hex byte leaves status null,
                                // which fails the session below.
                                if (KeyStringCodec.isHexByte(sw))
                                    status = KeyStringCodec.parseByte(sw);

                                if (status != null){
                                    byte[] audits = null;
                                    try {
                                        // Six or more characters means there is data after the
                                        // status, which is decoded as TLV.
                                        if (data.length() >= 6){
                                            TlvParser tlvParser = new TlvParser();
                                            ArrayList<TlvElement> elements = new ArrayList<>();
                                            for (TlvElement e : tlvParser.parse(KeyStringCodec.toBytes(data.substring(4)))){
                                                // Only a tag-1 element whose length is 16 is kept,
                                                // and only when the stored nonce has at least 26
                                                // characters. It is paired with a new tag-2 element
                                                // built from the first 26 nonce characters. The list
                                                // is not reset between matches, so each later match
                                                // re-encodes all pairs gathered so far.
                                                if ((e.getTag() == 1) && (randomNonce.length() >= 26) && (e.getLength() == 16)){
                                                    TlvElement nonceElement = new TlvElement(2, KeyStringCodec.toBytes(randomNonce.substring(0,26)));
                                                    elements.add(e);
                                                    elements.add(nonceElement);
                                                    tlvParser = new TlvParser();
                                                    audits = tlvParser.encode(elements);
                                                }
                                            }
                                        }
                                    }
                                    catch (Exception ex){
                                        // A parse failure is only logged; the status is still
                                        // reported, with any audits already encoded.
                                        logger.error("Error parsing audits: "+ex.getLocalizedMessage());
                                    }
                                    // With no audits the response is just the status byte. For
                                    // example, "0500" gives a one-byte response of 0x00; otherwise
                                    // the status is joined with the encoded TLV.
                                    sessionContext.response = new ResponseData((audits==null)?new byte[]{status}:HexUtils.concat(status, audits));
                                    sessionContext.dispatch(SessionEvent.writeRandomSignedAck);
                                }
                                else
                                    failAndReset();
                            }
                            else
                                failAndReset();
                        }
                    } else if (JustinBleService.ACTION_DATA_WRITE_FINISHED.equals(action)) {
                        // Clears the pending flag set by startSession, so a later failure reports
                        // no write in progress.
                        writePending = false;
                        logger.debug("ACTION_DATA_WRITE_FINISHED");
                    }
                }
            };
        }
        IntentFilter intentFilter = ReceiverFilters.create();
        // From Android 13 the receiver is registered as not exported, so other apps cannot send it
        // these broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        else
            context.registerReceiver(receiver, intentFilter);
    }

    private void configureStateCallbacks(){
        stateMachine.addCallback(SessionStateId.ENABLE_INDICATION, new StateCallback<SessionContext>() {
            @Override
            public void onState(SessionContext sessionContext) throws Exception {
                logger.debug(String.format("CALLBACK RANDOM NONCE READ: %s", sessionContext.randomNonce));

                // Sets characteristic notification
                Optional<List<BluetoothGattService>> gattServices = Optional.fromNullable(service.getSupportedGattServices());
                // Exactly one supported GATT service is required; none, null or several all fire
                // disconnect.
                if (gattServices.isPresent() && (gattServices.get().size() == 1)) {
                    BluetoothGattCharacteristic characteristic = gattServices.get().get(0).getCharacteristic(UUID.fromString(BleUuids.NOTIFY_CHARACTERISTIC_UUID));
                    // Success here only starts the descriptor write. The session advances when
                    // ACTION_GATT_WROTE_DESCRIPTOR arrives, not in this callback.
                    if (!service.enableCharacteristicIndication(characteristic, true)) {
                        logger.debug("Impossible to enable indications, disconnecting...");
                        sessionContext.dispatch(SessionEvent.disconnect);
                    } else
                        logger.debug("NOTIFICATION SUCCESSFULLY ENABLED");
                }
                else {
                    logger.debug("GATT services not found, disconnecting...");
                    sessionContext.dispatch(SessionEvent.disconnect);
                }
            }
        }).
        addCallback(SessionStateId.WRITE_IDD_AND_AT, new StateCallback<SessionContext>() {
            @Override
            public void onState(SessionContext sessionContext) throws Exception {
                Optional<List<BluetoothGattService>> gattServices = Optional.fromNullable(service.getSupportedGattServices());
                TagId tagIdIdentity = new TagId(TagId.KEY_IDENTITY);
                TagEntry tag = mobileKey.getKeyTag(tagIdIdentity);
                // A missing KEY_IDENTITY tag on the mobile key is treated like a missing service
                // and fires disconnect.
                if (gattServices.isPresent() && (gattServices.get().size() == 1) && (tag != null)) {
                    BluetoothGattCharacteristic characteristic = gattServices.get().get(0).getCharacteristic(UUID.fromString(BleUuids.WRITE_CHARACTERISTIC_UUID));
                    // The payload is the byte parsed from "02" followed by the raw identity tag
                    // value.
                    characteristic.setValue(HexUtils.concat(KeyStringCodec.parseByte("02"), tag.getValue()));
                    // A rejected write fires disconnect, but the debug line below still runs.
                    if (!service.writeCharacteristic(characteristic))
                        sessionContext.dispatch(SessionEvent.disconnect);

                    logger.debug("WROTE IDD AND AT: "+sessionContext.getState().name());
                }
                else
                    sessionContext.dispatch(SessionEvent.disconnect);
            }
        }).
        addCallback(SessionStateId.READ_RANDOM_NONCE, new StateCallback<SessionContext>() {
            @Override
            public void onState(SessionContext sessionContext) throws Exception {
                sessionContext.post(SessionEvent.writeRandomSigned);
            }
        }).
        addCallback(SessionStateId.WRITE_SIGNED_RANDOM, new StateCallback<SessionContext>() {
            @Override
            public void onState(SessionContext sessionContext) throws Exception {
                logger.debug("NOTIFICATION WROTE CALLBACK RECEIVED");

                // Read encryption key
                Optional<List<BluetoothGattService>> gattServices = Optional.fromNullable(service.getSupportedGattServices());
                if (gattServices.isPresent() && (gattServices.get().size() == 1)) {
                    BluetoothGattCharacteristic characteristic = gattServices.get().get(0).getCharacteristic(UUID.fromString(BleUuids.WRITE_CHARACTERISTIC_UUID));

                    TagId tagIdKey = new TagId(TagId.RANDOM_NONCE);
                    TagEntry tag = mobileKey.getKeyTag(tagIdKey);
                    // Without a RANDOM_NONCE tag this returns with nothing written and no event
                    // fired, so the session stays in WRITE_SIGNED_RANDOM.
                    if (tag == null)
                        return;
                    byte[] keyBytes = tag.getValue();
                    // The nonce stored by the receiver is encrypted in CBC mode, using the
                    // RANDOM_NONCE tag value as key and a fresh IV from AesCipher.generateIv on
                    // each call.
                    byte[] encryptedRandom = AesCipher.encrypt(KeyStringCodec.toBytes(sessionContext.randomNonce),
                            keyBytes, AesCipher.generateIv(), CipherMode.CBC);
                    // Sends the byte parsed from "04" followed by the ciphertext; the device
                    // answers with the "05" reply handled in the receiver.
                    characteristic.setValue(HexUtils.concat(KeyStringCodec.parseByte("04"), encryptedRandom));
                    if (!service.writeCharacteristic(characteristic))
                        sessionContext.dispatch(SessionEvent.disconnect);
                    logger.debug("ENCRYPTED RANDOM WROTE");
                }
                else
                    sessionContext.dispatch(SessionEvent.disconnect);
            }
        }).addCallback(SessionStateId.PROCESS_OK, new StateCallback<SessionContext>() {
            @Override
            public void onState(SessionContext context) throws Exception {
                logger.debug("ENTER PROCESS_OK");
                // Accepted and rejected statuses both go back as a normal response. Any other
                // group is mapped to an exception: status 1 to 414, status 5 to 402, and
                // everything else to 400.
                OpResult.Group group = OpResult.getGroup(context.response.getStatus());
                if (group == OpResult.Group.ACCEPTED || group == OpResult.Group.REJECTED) {
                    resultCallback.onResult(context.response);
                } else {
                    byte status = context.response.getStatus();
                    switch(status){
                        case 1: resultCallback.onResult(new JustinException(414), false); break;
                        case 5: resultCallback.onResult(new JustinException(402), false); break;
                        default: resultCallback.onResult(new JustinException(400), false); break;
                    }
                }

                disconnect();
                connectionState.setBusy(false);
                // The state is set to IDLE directly rather than through an event. A disconnect
                // broadcast that follows then finds IDLE, and failAndReset reports nothing more.
                sessionContext.setState(SessionStateId.IDLE);
                mobileKey = null;
            }
        }).addCallback(SessionEvent.disconnect, new StateCallback<SessionContext>() {
            @Override
            public void onState(SessionContext sessionContext) throws Exception {
                failAndReset();
                mobileKey = null;
            }
        });
    }

    /**
     * Reports error 406 at most once per session, since the state leaves non-IDLE before
     * disconnecting.
     */
    private void failAndReset(){
        if (sessionContext.getState() != SessionStateId.IDLE) {
            // IDLE is set before disconnect(); if that leads to an ACTION_GATT_DISCONNECTED
            // broadcast, the re-entrant failAndReset call does nothing.
            sessionContext.setState(SessionStateId.IDLE);
            disconnect();
            resultCallback.onResult(new JustinException(406), isWritePending());
        }
    }

    @Override
    public void reset(){
        super.reset();
        // After the base reset the shared context is put back to IDLE, so a later failAndReset
        // does not report.
        sessionContext.setState(SessionStateId.IDLE);
    }

    @Override
    public String[] getRequiredDescriptors() {
        return new String[]{"0100"};
    }

    @Override
    public void startSession(MobileKey mobileKey) {
        this.mobileKey = mobileKey;
        // Stays true until ACTION_DATA_WRITE_FINISHED or a disconnect broadcast clears it.
        writePending = true;
        // Drops any earlier link before the receiver is registered, so the new session does not
        // start from a leftover connection.
        disconnect();
        registerReceiver();
        // Clears the values left by an earlier exchange before the machine restarts from IDLE.
        sessionContext.clear();
        sessionContext.setState(SessionStateId.IDLE);
        stateMachine.start(true, sessionContext);
        // The only event sent from here; all later events come from state callbacks or broadcasts.
        sessionContext.dispatch(SessionEvent.enableIndication);
    }

}
