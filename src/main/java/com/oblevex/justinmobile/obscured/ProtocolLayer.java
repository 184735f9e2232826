package com.oblevex.justinmobile.obscured;

import android.util.Pair;

import com.oblevex.justinmobile.sdk.model.MobileKey;

import java.util.ArrayList;
import java.util.List;

/**
 *  A class that describes the JustIN Mobile Protocol flow which should have 3 steps: Open, Read/Write Tag, Close
 *
 */
public class ProtocolLayer {

    // --------------------------------------------------------------------------------
    // TYPES
    // --------------------------------------------------------------------------------

    // Command tag values
    private static final int KEY_DATA_LENGTH = 8;

    private static final byte OPEN_TAG = 0x00;
    @Deprecated
    private static final byte CLOSE_TAG = 0x01;
    private static final byte READ_TAG = 0x02;
    private static final byte WRITE_TAG = 0x03;

    private static final byte RESULT_SUCCESS = 0x00;
    private static final byte RESULT_GENERIC_ERROR = 0x01;
    private static final byte RESULT_NOT_FOUND = 0x02;

    private enum ProtocolEvent implements Event {

        onOpen,
        onClose

    }

    private enum ProtocolState implements State {
        READY,
        CONNECTED
    }

    private enum CommandType {
        Open,
        Close,
        ReadTag,
        WriteTag
    }

    private enum ResultCode {
        SUCCESS(RESULT_SUCCESS),
        GENERIC_ERROR(RESULT_GENERIC_ERROR),
        NOT_FOUND(RESULT_NOT_FOUND);

        private byte code;

        ResultCode(byte code) {
            this.code = code;
        }

        public byte getCode() {
            return code;
        }
    }

    private class StateContext extends AbstractState {
    }

    // --------------------------------------------------------------------------------
    // MEMBERS
    // --------------------------------------------------------------------------------

    private Logger logger = LoggerFactory.getLogger(ProtocolLayer.class);

    private StateContext                stateContext;
    private StateMachine<StateContext>  protocolStack;

    private Transport   transport;
    private MobileKey   key;
    private KeyProvider keyProvider;
    private boolean     keyReady;

    // --------------------------------------------------------------------------------
    // API/INITIALIZATION
    // --------------------------------------------------------------------------------

    /**
     * Protocol Layer constructor
     *
     * It initializes the protocol stack supporting required commands and a builder
     * to initialize its transitions.
     *
     * Supported commands:
     *
     * - Open (READY -> CONNECTED)
     * - Close (CONNECTED -> READY)
     * - Read Tag
     * - Write Tag
     *
     * @param transport     Transport layer running underneath protocol layer
     * @param keyProvider   Key Provider instance to use for UID resolution
     */
    public ProtocolLayer(Transport transport, KeyProvider keyProvider) {

        this.logger.debug("Initializing JustIN Mobile Protocol layer");

        this.transport      = transport;
        this.keyProvider    = keyProvider;

        this.initStack();

        this.logger.debug("JustIN Mobile Protocol layer initialized");

    }

    /**
     * Initializes Protocol layer State machine stack
     */
    private void initStack() {

        this.protocolStack = StateMachineBuilder.from(ProtocolState.READY)
                .withTransitions(
                        StateMachineBuilder.on(ProtocolEvent.onOpen).to(ProtocolState.CONNECTED)
                                .chainTo( StateMachineBuilder.on(ProtocolEvent.onClose).to(ProtocolState.READY)
                                        .chainTo())
                ).withListener(new TransitionListener());

        //  Initializes state context
        this.stateContext = new StateContext();
        this.protocolStack.addListener(this.stateContext);

        //  Except on LocalTransport the session is opened and the key retrieved right away,
        //  with LocalTransport this waits for the OPEN command
        if(!(this.transport instanceof LocalTransport)) {

            this.protocolStack.prepare(ProtocolEvent.onOpen, stateContext);

            try {
                this.key = this.keyProvider.retrieveKey();
                keyReady = true;
            }
            catch(Exception ex) {
                this.logger.debug("Failed retrieving Key: "+ex.getLocalizedMessage());
                this.key = null;
            }

        }

    }

    // --------------------------------------------------------------------------------
    // API/PROCESSING
    // --------------------------------------------------------------------------------

    /**
     * Processes a CLOSE Command
     *
     * @param command   Command packet
     * @return  Result Code
     */
    private ResultCode closeCommand(byte[] command) {
        if (this.key == null) {
            this.logger.debug("Failed processing CLOSE Command: No key is present");
            return ResultCode.NOT_FOUND;
        }

        //We might get an extra byte specifying operation result
        if (command.length > 1) {
            updateOpResult(command[1]);
        }

        return ResultCode.SUCCESS;
    }

    /**
     * Reads a Tag
     *
     * @param command   Command packet
     * @return  Result code and tag data
     */
    private Pair<ResultCode, byte[]> readTagCommand(byte[] command, boolean inSession) {

        if (this.key == null) {
            throw new ProtocolException("No key is present or requested tag is not valid");
        }

        //  Tag number follows the command byte
        TagId tagId = new TagId(new byte[] { command[1] });
        return getTagData(tagId, inSession);

    }

    /**
     * Writes a Tag
     *
     * @param command   Command packet
     * @return  Result Code
     */
    private ResultCode writeTagCommand(byte[] command, boolean inSession) {

        if (this.key == null) {
            throw new ProtocolException("No key is present or requested tag is not valid");
        }

        TagId tagId = new TagId(new byte[] { command[1] });
        byte[] data = new byte[command.length-2];
        System.arraycopy(command, 2, data, 0, command.length-2);

        return writeTagData(tagId, data, inSession);
    }

    /**
     * Processes an OPEN Command
     *
     * Process the OPEN command, initializing a consumer session.
     *
     * @param command  Command packet
     * @return  Result Code
     */
    private ResultCode processOpen(byte[] command) {
        byte[] uidtmp = new byte[KEY_DATA_LENGTH];
        System.arraycopy(command, 1, uidtmp, 0, KEY_DATA_LENGTH);

        //  Checksum of the received UID
        byte[] checksum = Checksum.compute(uidtmp);

        byte[] uid = new byte[10];
        System.arraycopy(uidtmp, 0, uid, 0, KEY_DATA_LENGTH);
        uid[KEY_DATA_LENGTH] = checksum[0];
        uid[uid.length - 1] = checksum[checksum.length - 1];

        //Now we have 10 Bytes array - that we have to String them
        String uidString = KeyIdCodec.encode(uid);

        //  Store active key & it's state retrieving it
        try {
            Pair<MobileKey, Boolean> keyData = keyProvider.retrieveKeyWithState(uidString);

            if (keyData.first != null && keyData.second != null) {
                this.key = keyData.first;
                keyReady = keyData.second;
            } else {
                this.logger.error("Failed processing OPEN Command: Invalid key retrieved");
                return ResultCode.NOT_FOUND;
            }
        } catch (Exception ex) {
            logger.debug("Failed processing OPEN Command: " + ex.getLocalizedMessage());
            this.key = null;
            return ResultCode.NOT_FOUND;
        }

        return ResultCode.SUCCESS;

    }

    /**
     * Returns kN byte array
     *
     * @return kN bytes
     */
    protected byte[] getKeyBytes() {

        if (this.key == null) {
            throw new ProtocolException("No key selected, cannot provide kN");
        }

        return getKeyTagValue();

    }

    /**
     * Obtains the value of the Key Tag, throwing if the key or its Key Tag is missing
     *
     * @return Key Tag Value
     */
    private byte[] getKeyTagValue() {

        //  Retrieve Tag entry
        TagId keyTagId = new TagId(TagId.KEY_TAG);

        if(this.key == null || this.key.getKeyTag(keyTagId) == null) {
            throw new ProtocolException("Key wasn't initialized");
        }

        return key.getKeyTag(keyTagId).getValue();

    }

    /**
     * Updates the value of the {@link AuditRecord} structure
     *
     * @param rawAuditRecord packed AuditRecord with added opResult
     */
    private void updateAudit(byte[] rawAuditRecord) {

        //  Validate Audit Tag & value
        TagId auditTagId = new TagId(TagId.AUDIT_TAG);
        if(this.key == null) {
            throw new ProtocolException("Key wasn't retrieved on initialization");
        }

        if(rawAuditRecord == null || rawAuditRecord.length < 1) {
            throw new ProtocolException("Invalid audit and opResult size");
        }

        try {
            TagEntry auditTag = this.key.getKeyTag(auditTagId);
            auditTag.setValue(new AuditRecord(rawAuditRecord).toBytes());

            //  Update on key storage
            this.key.updateKeyTag(auditTag);
        }
        catch (Exception ex) {
            this.logger.error("JustIN Mobile Protocol layer, updateAudit: " + ex.getLocalizedMessage());
        }

    }


    /**
     * Writes the specified data into specified Tag entry if allowed by the current key and session state
     *
     * @param tagId             Target Tag to write
     * @param tagValue          New value data
     * @param withinSession     Flag notifying if current session is running within session or not
     *
     * @return  code specifying process result
     */
    private ResultCode writeTagData(TagId tagId, byte[] tagValue, boolean withinSession) {

        //  Validate Key initialization
        if(this.key == null) {
            throw new ProtocolException("Key wasn't retrieved on initialization");
        }

        //  Fetch and validate referenced tag entry existence
        this.logger.debug("JustIN Mobile Protocol layer (writeTagData)");

        TagEntry tagEntry = key.getKeyTag(tagId);
        if (tagEntry == null) {
            this.logger.debug("JustIN Mobile Protocol layer (writeTagData): Invalid tagNum code");
            return ResultCode.NOT_FOUND;
        }

        //  Reserved tags cannot be written
        if(tagEntry.isReserved()) {
            this.logger.debug("JustIN Mobile Protocol layer (writeTagData - " + HexUtils.toHex(tagEntry.getTag().bytes) + "): Forbidden");
            return ResultCode.GENERIC_ERROR;
        }

        //  Validate Permission for referenced Tag entry
        if (! tagEntry.getPermissions().contains(TagEntry.Permission.WRITABLE)) {
            this.logger.debug("JustIN Mobile Protocol layer (writeTagData - " + HexUtils.toHex(tagEntry.getTag().bytes) + "): Tag not writable");
            return ResultCode.NOT_FOUND;
        }

        if (!withinSession && ! tagEntry.getPermissions().contains(TagEntry.Permission.WRITE_WITHOUT_SECURITY)) {
            this.logger.debug("JustIN Mobile Protocol layer (writeTagData - " + HexUtils.toHex(tagEntry.getTag().bytes) + "): WRITE_WITHOUT_SECURITY flag missing while not in a session");
            return ResultCode.GENERIC_ERROR;
        }

        //  Audit tag writes are handled directly
        if(tagEntry.getTag().equals(new TagId(TagId.AUDIT_TAG))) {
            this.updateAudit(tagValue);
            return ResultCode.SUCCESS;
        }
        else if(! keyReady && ! tagId.equals(new TagId(TagId.LEGACY_AUDIT_TAG))) {
            this.logger.debug("JustIN Mobile Protocol layer (writeTagData - " + HexUtils.toHex(tagEntry.getTag().bytes) + "): R/W operation not enabled");
            return ResultCode.NOT_FOUND;
        }

        this.logger.debug("JustIN Mobile Protocol layer (writeTagData - " + HexUtils.toHex(tagEntry.getTag().bytes) + "): Got " + HexUtils.toHex(tagValue));

        if(tagEntry.getTag().equals(new TagId(TagId.LEGACY_AUDIT_TAG))) {
            this.updateLegacyAudit(tagValue);
        }
        else if(tagEntry.getTag().equals(new TagId(TagId.AUDIT_TAG))) {
            this.updateAudit(tagValue);
        }
        else {
            tagEntry.setValue(tagValue);
            this.key.updateKeyTag(tagEntry);
        }

        return ResultCode.SUCCESS;
    }

    /**
     * Updates the latest result of an operation.
     * @param result Result of the latest operation.
     */
    private void updateOpResult(byte result) {
        //  Validate Audit Tag & value
        TagId auditTagId = new TagId(TagId.AUDIT_TAG);
        if(this.key == null) {
            throw new ProtocolException("Key wasn't retrieved on initialization");
        }

        try {
            TagEntry auditTag = this.key.getKeyTag(auditTagId);
            byte[] auditValue = auditTag.getValue();
            if (auditValue == null || auditValue.length == 0) {
                auditTag.setValue(new byte[] {result});
            }
            else {
                auditValue[0] = result;
                auditTag.setValue(auditValue);
            }

            //  Update on key storage
            this.key.updateKeyTag(auditTag);
            this.logger.debug("JustIN Mobile Protocol layer, updateOpResult set as "+result);
        }
        catch (Exception ex) {
            this.logger.error("JustIN Mobile Protocol layer,updateOpResult: " + ex.getLocalizedMessage());
        }
    }

    /**
     * Updates the value of the {@link AuditRecord} structure from a legacy audit packet<br>
     * made of a 13 byte log element followed by a 16 byte audit element.<br>
     *
     * @param rawAuditRecord Legacy audit packet
     */
    private void updateLegacyAudit(byte[] rawAuditRecord) {

        TagId auditTagId = new TagId(TagId.AUDIT_TAG);
        if(this.key == null) {
            throw new ProtocolException("Key wasn't retrieved on initialization");
        }

        if(rawAuditRecord == null || rawAuditRecord.length != (13+16)) {
            throw new ProtocolException("Invalid legacy audit size");
        }

        try {
            TagEntry auditTag = this.key.getKeyTag(auditTagId);
            byte[] opResultValue = auditTag.getValue();

            byte[] varTagValue = new byte[13];
            System.arraycopy(rawAuditRecord, 0, varTagValue, 0, 13);

            TlvElement log = new TlvElement(2L, varTagValue);

            byte[] auditValue = new byte[16];
            System.arraycopy(rawAuditRecord, 13, auditValue, 0, 16);

            TlvElement audit = new TlvElement(1L, auditValue);

            //  Construct TLV set
            List<TlvElement> tlvSet = new ArrayList<TlvElement>();
            tlvSet.add(log);
            tlvSet.add(audit);

            //  First byte keeps the current operation result
            Byte opResult = (opResultValue.length > 0) ? opResultValue[0] : (byte) 0;
            AuditRecord tempRecord = new AuditRecord(HexUtils.prefixed(opResult, new TlvParser().encode(tlvSet)));
            auditTag.setValue(tempRecord.toBytes());

            //  Update on key storage
            this.key.updateKeyTag(auditTag);
        }
        catch (Exception ex) {
            this.logger.error("JustIN Mobile Protocol layer, updateAudit: " + ex.getLocalizedMessage());
        }
    }

    /**
     * Reads the specified Tag number if allowed by the current key & session state
     *
     * @param tagId             Target Tag to read
     * @param withinSession     Flag notifying if current session is running within session or not
     *
     * @return  process result code
     */
    private Pair<ResultCode, byte[]> getTagData(TagId tagId, boolean withinSession) {

        //  Validate Key initialization
        if(this.key == null) {
            throw new ProtocolException("Key wasn't initialized");
        }

        this.logger.debug("JustIN Mobile Protocol layer (getTagData)");

        //  Fetch and validate referenced tag entry existence
        TagEntry tagEntry = key.getKeyTag(tagId);
        if (tagEntry == null) {
            this.logger.debug("JustIN Mobile Protocol layer (getTagData): Tag doesn't exist in key");
            return new Pair<>(ResultCode.NOT_FOUND, null);
        }


        if(tagEntry.isReserved()) {
            //  Reserved tags are sent without permission checks
            this.logger.debug("JustIN Mobile Protocol layer (getTagData - " + HexUtils.toHex(tagEntry.getTag().bytes) + "): Sending " + tagEntry.getValueHex());
            return new Pair<>(ResultCode.SUCCESS, tagEntry.getValue());
        }

        //  Validate Permission for referenced Tag entry
        if (! tagEntry.getPermissions().contains(TagEntry.Permission.READABLE)) {
            this.logger.debug("JustIN Mobile Protocol layer (getTagData - " + HexUtils.toHex(tagEntry.getTag().bytes) + "): Tag not readable");
            return new Pair<>(ResultCode.NOT_FOUND, null);
        }

        if (!withinSession && ! tagEntry.getPermissions().contains(TagEntry.Permission.READ_WITHOUT_SECURITY)) {
            this.logger.debug("JustIN Mobile Protocol layer (getTagData - " + HexUtils.toHex(tagEntry.getTag().bytes) + "): READ_WITHOUT_SECURITY flag missing while not in a session");
            return new Pair<>(ResultCode.GENERIC_ERROR, null);
        }

        this.logger.debug("JustIN Mobile Protocol layer (getTagData - " + HexUtils.toHex(tagEntry.getTag().bytes) + "): Sending " + tagEntry.getValueHex());
        return new Pair<>(ResultCode.SUCCESS, tagEntry.getValue());

    }

    /**
     * Processes a command depending on the current State & context
     *
     * @param command   Command packet
     * @param inSession Flag indicating if a secured session is running
     *
     * @return  Response packet
     */
    public byte[] processCommand(byte[] command, boolean inSession) {

        this.logger.debug("JustIN Mobile Protocol layer, identifying command for packet: "+ HexUtils.toHex(command));

        CommandType curCmd = parseCommand(command);
        ProtocolState curState = (ProtocolState) this.stateContext.getCurrentState();

        try {

            switch (curState) {

                case READY: {

                    byte[] response;

                    if (curCmd == CommandType.Open) {

                        this.logger.debug("JustIN Mobile Protocol layer, treating OPEN command: " + HexUtils.toHex(command));

                        ResultCode result = validateOpen(command);
                        if (result == ResultCode.SUCCESS) {
                            result = processOpen(command);
                            response = encodeError(result);
                        } else {
                            response = packResponse(new Pair<>(result, new byte[0]));
                        }

                        this.logger.debug("JustIN Mobile Protocol layer, responding to OPEN command: " + HexUtils.toHex(response));

                        if (result == ResultCode.SUCCESS) {
                            this.protocolStack.fire(ProtocolEvent.onOpen, stateContext);
                        }
                    } else {
                        //If it's any other alternative we just return the error
                        response = encodeError(ResultCode.GENERIC_ERROR);
                        this.logger.debug("JustIN Mobile Protocol layer, received something aside from OPEN when READY");
                    }

                    return response;
                }

                case CONNECTED:

                    switch (curCmd) {

                        case Open:
                            // An OPEN while connected is not allowed, so it returns an error.

                            return encodeError(ResultCode.GENERIC_ERROR);

                        case Close: {

                            this.logger.debug("JustIN Mobile Protocol layer, treating CLOSE command: " + HexUtils.toHex(command));

                            byte[] response;
                            ResultCode closeResult = validateClose(command);
                            if (closeResult == ResultCode.SUCCESS) {

                                closeResult = closeCommand(command);
                                response = encodeStatus(closeResult);
                            } else {
                                response = encodeStatus(closeResult);
                            }
                            this.logger.debug("JustIN Mobile Protocol layer, responding to CLOSE command: " + HexUtils.toHex(response));

                            this.protocolStack.fire(ProtocolEvent.onClose, this.stateContext);
                            return response;
                        }

                        case ReadTag: {

                            this.logger.debug("JustIN Mobile Protocol layer, treating READ TAG command: " + HexUtils.toHex(command));

                            byte[] response;
                            ResultCode result = validateReadTag(command);
                            if (result == ResultCode.SUCCESS) {
                                Pair<ResultCode, byte[]> cmdResult = readTagCommand(command, inSession);
                                response = packResponse(cmdResult);
                            } else {
                                response = packResponse(new Pair<>(result, new byte[0]));
                            }

                            this.logger.debug("JustIN Mobile Protocol layer, responding to READ TAG command: " + HexUtils.toHex(response));
                            return response;
                        }

                        case WriteTag: {

                            this.logger.debug("JustIN Mobile Protocol layer, treating WRITE TAG command: " + HexUtils.toHex(command));

                            byte[] response;
                            ResultCode writeResult = validateWriteTag(command);
                            if (writeResult == ResultCode.SUCCESS) {
                                writeResult = writeTagCommand(command, inSession);
                                response = encodeResult(writeResult);
                            } else {
                                response = encodeResult(writeResult);
                            }

                            this.logger.debug("JustIN Mobile Protocol layer, responding to WRITE TAG command: " + HexUtils.toHex(response));
                            return response;
                        }

                        default:
                            break;
                    }
                    break;

                default:
                    break;

            }

        } catch (InvalidEventException InvalEx) {

            this.logger.error("Invalid event, logic violation: " + InvalEx.getLocalizedMessage());
            throw new ProtocolException(InvalEx.getLocalizedMessage());

        }

        //	Should NEVER be reached!
        throw new ProtocolException("Unrecognized JustIN Mobile Protocol Stack status");

    }

    // --------------------------------------------------------------------------------
    // INTERNAL/PROCESSING
    // --------------------------------------------------------------------------------

    /**
     * Validates an OPEN command
     *
     * @param command   Command packet
     * @return  Result Code
     */
    private ResultCode validateOpen(byte[] command) {
        if (command == null) {
            this.logger.debug("Invalid OPEN is null");
            return ResultCode.GENERIC_ERROR;
        }

        //Structure [command tag] [KEY_DATA_LENGTH bytes]
        if (command.length != KEY_DATA_LENGTH + 1) { // is 1 because of the command tag
            this.logger.debug("Invalid OPEN size");
            return ResultCode.GENERIC_ERROR;
        }

        //First byte of an OPEN command should be the tag
        if (command[0] != OPEN_TAG) {
            this.logger.debug("Invalid OPEN Command value");
            return ResultCode.GENERIC_ERROR;
        }

        return ResultCode.SUCCESS;
    }

    /**
     * Validates a CLOSE command
     *
     * @param command   Command packet
     * @return  Result Code
     */
    private ResultCode validateClose(byte[] command) {

        if (command == null) {
            this.logger.debug("Invalid CLOSE is null");
            return ResultCode.GENERIC_ERROR;
        }

        if (command.length != 1 + 1) { // is 1 because of the command tag
            this.logger.debug("Invalid CLOSE size");
            return ResultCode.GENERIC_ERROR;
        }

        //First byte of a CLOSE command should be the tag
        if (command[0] != CLOSE_TAG) {
            this.logger.debug("Invalid CLOSE Command value");
            return ResultCode.GENERIC_ERROR;
        }

        return ResultCode.SUCCESS;
    }

    /**
     * Validates the READ TAG command
     *
     * @param command   Command packet
     * @return  Result Code
     */
    private ResultCode validateReadTag(byte[] command) {
        if (command == null) {
            this.logger.debug("Invalid READ TAG is null");
            return ResultCode.GENERIC_ERROR;
        }

        if (command.length != 1 + 1) { // is 1 because of the command tag
            this.logger.debug("Invalid READ TAG size");
            return ResultCode.GENERIC_ERROR;
        }

        //First byte of a READ TAG command should be the tag
        if (command[0] != READ_TAG) {
            this.logger.debug("Invalid READ TAG Command value");
            return ResultCode.GENERIC_ERROR;
        }

        //If no error here we assume we are ok to do the command (simple validation)
        return ResultCode.SUCCESS;
    }

    /**
     * Validates the WRITE TAG command
     *
     * @param command   Command packet
     * @return  Result Code
     */
    private ResultCode validateWriteTag(byte[] command) {
        if (command == null) {
            this.logger.debug("Invalid WRITE TAG is null");
            return ResultCode.GENERIC_ERROR;
        }

        if (command.length < 1 + 1) { // is 1 because of the command tag
            this.logger.debug("Invalid WRITE TAG size");
            return ResultCode.GENERIC_ERROR;
        }

        //First byte of a WRITE TAG command should be the tag
        if (command[0] != WRITE_TAG) {
            this.logger.debug("Invalid WRITE TAG Command value");
            return ResultCode.GENERIC_ERROR;
        }

        //If no error here we assume we are ok to do the command (simple validation)
        return ResultCode.SUCCESS;
    }

    /**
     * Encodes a status into a buffer with the proper format.
     *
     * @param status The status
     *
     * @return A buffer containing the status.
     */
    private byte[] encodeStatus(ResultCode status) {
        byte[] buffer = new byte[1];
        buffer[0] = status.getCode();
        return buffer;
    }

    /**
     * Encodes a result into a buffer with the proper format.
     *
     * @param result The result code.
     *
     * @return A buffer with the result.
     */
    private byte[] encodeResult(ResultCode result) {
        return new byte[] { result.getCode() };
    }

    /**
     * Encodes an error into a buffer with the proper format.
     *
     * @param error The error
     *
     * @return A buffer containing the error.
     */
    private byte[] encodeError(ResultCode error) {
        byte[] buffer = new byte[1];
        buffer[0] = error.getCode();
        return buffer;
    }

    /**
     * Packs a response into a buffer with the proper format.
     *
     * @param response Result code and data.
     * @return A buffer with the response.
     */
    private byte[] packResponse(Pair<ResultCode, byte[]>response) {

        byte[] buffer = new byte[1];
        buffer[0] = response.first.getCode();
        if (response.first != ResultCode.SUCCESS) {
            return buffer;
        }
        byte[] data = new byte[response.second.length + 1];
        System.arraycopy(buffer, 0, data, 0, 1);
        System.arraycopy(response.second, 0, data, 1, response.second.length);
        return data;
    }

    /**
     * Parses the command and returns the proper tag, if the command tag is invalid it throws an exception
     *
     * @return Command tag
     */
    private CommandType parseCommand(byte[] command) {

        if (command == null || command.length < 1) {
            throw new ProtocolException("Invalid JustIN Mobile Protocol Command size");
        }

        switch (command[0]) {

            case OPEN_TAG:

                this.logger.debug("JustIN Mobile Protocol layer, identified command OPEN for packet: " + HexUtils.toHex(command));
                return CommandType.Open;

            case CLOSE_TAG:

                this.logger.debug("JustIN Mobile Protocol layer, identified command CLOSE for packet: " + HexUtils.toHex(command));
                return CommandType.Close;

            case READ_TAG:

                this.logger.debug("JustIN Mobile Protocol layer, identified command READ TAG for packet: " + HexUtils.toHex(command));
                return CommandType.ReadTag;

            case WRITE_TAG:

                this.logger.debug("JustIN Mobile Protocol layer, identified command WRITE TAG for packet: " + HexUtils.toHex(command));
                return CommandType.WriteTag;

            default:
                throw new ProtocolException("Invalid JustIN Mobile Protocol Command Tag");

        }

    }

}
