// Stand-in for the campus server: the camipro (campus card money) service, answering from the session user's accounts.
package org.valrivik.stubs;

import org.valrivik.plugin.camipro.thrift.CamiproAccount;
import org.valrivik.plugin.camipro.thrift.CamiproAccountReply;
import org.valrivik.plugin.camipro.thrift.CamiproAccountRequest;
import org.valrivik.plugin.camipro.thrift.CamiproStatus;
import org.valrivik.plugin.camipro.thrift.CamiproTransaction;

import java.util.stream.Collectors;

final class CamiproStub {
    static final String PLUGIN = "camipro";
    static final String SCOPE = "camipro";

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
                            .build();
                });
    }
}
