/*
 * Wraps a CommMessageReply for display. It keeps the reply's title, folder and buttons, and wraps
 * each message with its own UI flags.
 */
package org.valrivik.plugin.communication.android.utils;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.List;

import org.valrivik.plugin.communication.thrift.CommMessageDetails;
import org.valrivik.plugin.communication.thrift.CommMessageFolder;
import org.valrivik.plugin.communication.thrift.CommMessageReply;
import org.valrivik.plugin.communication.thrift.CommTappableText;

public class GetMessageResponseState {

    /**
     * messageCollapsed starts from the server's collapsed flag, where null counts as false, and
     * messageInfoExpanded always starts false. Both are public, mutable fields.
     */
    public static class MessageWrapper {
        public CommMessageDetails messageDetails;
        public boolean messageCollapsed;
        public boolean messageInfoExpanded;

        public MessageWrapper(CommMessageDetails messageDetails) {
            this.messageDetails = messageDetails;
            this.messageCollapsed = Boolean.TRUE.equals(messageDetails.collapsed);
            this.messageInfoExpanded = false;
        }
    }

    public String title;
    public CommMessageFolder folder;
    public List<CommTappableText> buttons;
    public List<MessageWrapper> messages;

    public GetMessageResponseState(CommMessageReply reply) {
        this.title = reply.title;
        this.folder = reply.folder;
        // buttons is the reply's own list, not a copy, while messages is a new list built in the
        // reply's order.
        this.buttons = reply.buttons;
        this.messages = Stream.of(reply.messages).map(MessageWrapper::new).collect(Collectors.toList());
    }
}
