// Stand-in for the campus server: the camipro (campus card money) service, answering from the session user's accounts
// and cards (with the links and buttons that the data gives the user): recharges go to a payment page, transfers move
// money between the accounts of two users, cards get blocked.
package org.valrivik.stubs;

import org.valrivik.plugin.camipro.thrift.CamiproAccount;
import org.valrivik.plugin.camipro.thrift.CamiproAccountReply;
import org.valrivik.plugin.camipro.thrift.CamiproAccountRequest;
import org.valrivik.plugin.camipro.thrift.CamiproBlockReply;
import org.valrivik.plugin.camipro.thrift.CamiproBlockRequest;
import org.valrivik.plugin.camipro.thrift.CamiproButton;
import org.valrivik.plugin.camipro.thrift.CamiproCard;
import org.valrivik.plugin.camipro.thrift.CamiproCardReply;
import org.valrivik.plugin.camipro.thrift.CamiproRechargeReply;
import org.valrivik.plugin.camipro.thrift.CamiproRechargeRequest;
import org.valrivik.plugin.camipro.thrift.CamiproStatus;
import org.valrivik.plugin.camipro.thrift.CamiproTransaction;
import org.valrivik.plugin.camipro.thrift.CamiproTransferReply;
import org.valrivik.plugin.camipro.thrift.CamiproTransferRequest;

import java.util.Collections;
import java.util.stream.Collectors;

final class CamiproStub {
    static final String PLUGIN = "camipro";
    static final String SCOPE = "camipro";
    static final String RECIPIENT_DIRECTORY = "people";

    private CamiproStub() {
    }

    static void register(StubServer server) {
        StubData data = server.data();

        server.thrift(PLUGIN, "getCamiproAccount", SCOPE,
                CamiproAccountRequest.ADAPTER, CamiproAccountReply.ADAPTER, (req, s) -> {
                    StubData.User user = data.user(s.username);
                    StubData.Account account = req.accountId != null ? user.account(req.accountId)
                            : user.camiproAccounts.isEmpty() ? null : user.camiproAccounts.get(0);
                    if (account == null) {
                        return new CamiproAccountReply.Builder().status(CamiproStatus.NETWORK_ERROR).build();
                    }
                    return new CamiproAccountReply.Builder()
                            .status(CamiproStatus.OK)
                            .accountId(account.id)
                            .balance(account.balance)
                            .transactions(account.transactions.stream()
                                    .map(t -> new CamiproTransaction.Builder()
                                            .title(t.title).amount(t.amount).subtitle(t.subtitle).build())
                                    .collect(Collectors.toList()))
                            .allAccounts(user.camiproAccounts.stream()
                                    .map(a -> new CamiproAccount.Builder().id(a.id).name(a.name).build())
                                    .collect(Collectors.toList()))
                            .transferRecipientSearchDirectoryId(RECIPIENT_DIRECTORY)
                            .statsButtonUrl(user.camiproStatsUrl)
                            .notifSettingsButtonUrl(user.camiproNotifSettingsUrl)
                            .rechargeButtonOverrideUrl(user.camiproRechargeUrl)
                            .additionalButtons(user.camiproButtons.entrySet().stream()
                                    .map(b -> new CamiproButton.Builder().title(b.getKey()).url(b.getValue()).build())
                                    .collect(Collectors.toList()))
                            .build();
                });

        server.thrift(PLUGIN, "getCamiproCards", SCOPE, Collections.emptyList(), CamiproCardReply.ADAPTER, (args, s) ->
                new CamiproCardReply.Builder().status(CamiproStatus.OK)
                        .cards(data.user(s.username).camiproCards.stream()
                                .map(c -> new CamiproCard.Builder().id(c.id).title(c.title).status(c.blocked ? "Blocked" : "Active")
                                        .enableBlock(!c.blocked).enableUnblock(c.blocked).build())
                                .collect(Collectors.toList()))
                        .build());
        server.thrift(PLUGIN, "blockCamiproCard", SCOPE, CamiproBlockRequest.ADAPTER, CamiproBlockReply.ADAPTER,
                (req, s) -> setBlocked(data.user(s.username), req.cardId, true));
        server.thrift(PLUGIN, "unblockCamiproCard", SCOPE, CamiproBlockRequest.ADAPTER, CamiproBlockReply.ADAPTER,
                (req, s) -> setBlocked(data.user(s.username), req.cardId, false));

        server.thrift(PLUGIN, "rechargeCamiproAccount", SCOPE,
                CamiproRechargeRequest.ADAPTER, CamiproRechargeReply.ADAPTER, (req, s) -> {
                    if (data.user(s.username).account(req.accountId) == null || req.amount == null || req.amount <= 0) {
                        return new CamiproRechargeReply.Builder().status(CamiproStatus.NETWORK_ERROR).build();
                    }
                    return new CamiproRechargeReply.Builder().status(CamiproStatus.OK)
                            .redirectUrl("https://card.valrivik.org/recharge?account=" + req.accountId + "&amount=" + req.amount).build();
                });

        server.thrift(PLUGIN, "transferCamiproCredits", SCOPE,
                CamiproTransferRequest.ADAPTER, CamiproTransferReply.ADAPTER, (req, s) -> {
                    StubData.Account from = data.user(s.username).account(req.accountId);
                    StubData.Person person = data.person(req.personId);
                    StubData.User recipient = person == null || person.username == null ? null : data.user(person.username);
                    if (from == null || recipient == null || recipient.camiproAccounts.isEmpty() || recipient.username.equals(s.username)) {
                        return transferError("This person cannot receive credits");
                    }
                    if (req.amount == null || req.amount <= 0 || req.amount > from.balance) {
                        return transferError("Insufficient balance");
                    }
                    StubData.Account to = recipient.camiproAccounts.get(0);
                    from.balance -= req.amount;
                    to.balance += req.amount;
                    from.transactions.add(0, transaction("Transfer to " + person.name, -req.amount, req.message));
                    to.transactions.add(0, transaction("Transfer from " + s.username, req.amount, req.message));
                    return new CamiproTransferReply.Builder().status(CamiproStatus.OK).build();
                });
    }

    private static CamiproBlockReply setBlocked(StubData.User user, String cardId, boolean blocked) {
        StubData.Card card = user.camiproCards.stream().filter(c -> c.id.equals(cardId)).findFirst().orElse(null);
        if (card == null) {
            return new CamiproBlockReply.Builder().status(CamiproStatus.NETWORK_ERROR).build();
        }
        card.blocked = blocked;
        return new CamiproBlockReply.Builder().status(CamiproStatus.OK).build();
    }

    private static CamiproTransferReply transferError(String message) {
        return new CamiproTransferReply.Builder().status(CamiproStatus.NETWORK_ERROR).errorMessage(message).build();
    }

    private static StubData.Transaction transaction(String title, double amount, String subtitle) {
        StubData.Transaction t = new StubData.Transaction();
        t.title = title;
        t.amount = amount;
        t.subtitle = subtitle == null || subtitle.isEmpty() ? null : subtitle;
        return t;
    }
}
