// Stand-in for the campus server: the dashboard service (home-screen config, widget data computed from the posts and
// the user's campus-card account, plugin addresses of web links) and its raw images.
package org.valrivik.stubs;

import org.valrivik.plugin.dashboard.thrift.DashboardBanner;
import org.valrivik.plugin.dashboard.thrift.DashboardBannerPurpose;
import org.valrivik.plugin.dashboard.thrift.DashboardConfigResponse;
import org.valrivik.plugin.dashboard.thrift.DashboardPluginData;
import org.valrivik.plugin.dashboard.thrift.DashboardPluginUrlRequest;
import org.valrivik.plugin.dashboard.thrift.DashboardPluginUrlResponse;
import org.valrivik.plugin.dashboard.thrift.DashboardStatus;
import org.valrivik.plugin.dashboard.thrift.DashboardWidgetItem;
import org.valrivik.plugin.dashboard.thrift.DashboardWidgetRequest;
import org.valrivik.plugin.dashboard.thrift.DashboardWidgetResponse;
import org.valrivik.plugin.dashboard.thrift.DashboardWidgetTemplate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

final class DashboardStub {
    static final String PLUGIN = "dashboard";
    static final int LIST_SIZE = 3;
    static final int BUTTONS = 4;

    private DashboardStub() {
    }

    static void register(StubServer server) {
        StubData data = server.data();
        StubData.Dashboard dashboard = data.dashboard;

        server.thrift(PLUGIN, "getConfig", null, Collections.emptyList(), DashboardConfigResponse.ADAPTER, (args, s) ->
                new DashboardConfigResponse.Builder()
                        .plugins(dashboard.plugins.stream().map(p -> new DashboardPluginData.Builder()
                                .pluginId(p.id).localizedName(p.name).uri(p.uri).defaultWidgetId(p.defaultWidget)
                                .widgets(p.widgets.stream().map(w -> new DashboardWidgetTemplate.Builder()
                                        .id(w.id).name(w.name).type(w.type).variant(w.variant).build())
                                        .collect(Collectors.toList()))
                                .build()).collect(Collectors.toList()))
                        .banners(dashboard.banners.stream().map(b -> new DashboardBanner.Builder()
                                .id(b.id).title(b.title).text(b.text).url(b.url)
                                .purpose(DashboardBannerPurpose.valueOf(b.purpose)).build()).collect(Collectors.toList()))
                        .showSettingsButton(true)
                        .build());

        server.thrift(PLUGIN, "getWidgetData", null, DashboardWidgetRequest.ADAPTER, DashboardWidgetResponse.ADAPTER,
                (req, s) -> widgetData(data, dashboard.widget(req.widgetId), s));

        server.thrift(PLUGIN, "getPluginUrl", null, DashboardPluginUrlRequest.ADAPTER, DashboardPluginUrlResponse.ADAPTER, (req, s) -> {
            boolean appLink = "AppLink".equals(req.pluginId);
            StubData.DashboardPlugin plugin = !appLink ? dashboard.plugin(req.pluginId) : dashboard.plugins.stream()
                    .filter(p -> p.webUrl != null && req.redirectUrl.startsWith(p.webUrl)).findFirst().orElse(null);
            if (plugin == null && !appLink) {
                return new DashboardPluginUrlResponse.Builder().status(DashboardStatus.SERVER_ERROR).build();
            }
            // a link to no campus page stays as it is
            return new DashboardPluginUrlResponse.Builder().status(DashboardStatus.OK)
                    .pluginUrl(plugin == null ? req.redirectUrl : plugin.uri).build();
        });

        server.raw(PLUGIN, "get_plugin_icon", call -> call.sendPng(dashboard.plugin(call.params.get("plugin_id")) == null ? null
                : data.image("plugin-" + call.params.get("plugin_id"))));
        server.raw(PLUGIN, "get_widget_thumbnail", call -> call.sendPng(dashboard.widget(call.params.get("widget_id")) == null ? null
                : data.image(call.params.get("thumbnail_id"))));
    }

    /**
     * LIST: the newest posts; PICTURE: the newest post with a picture; BUTTONS: the first posts;
     * BALANCE: the balance and transactions of the user's first campus-card account (needs a session).
     */
    private static DashboardWidgetResponse widgetData(StubData data, StubData.Widget widget, Session session) {
        List<DashboardWidgetItem> items = new ArrayList<>();
        List<StubData.Post> posts = widget == null ? Collections.emptyList()
                : data.dashboard.posts.getOrDefault(widget.source, Collections.emptyList());
        Comparator<StubData.Post> newestFirst = Comparator.comparingLong((StubData.Post p) -> p.date).reversed();
        switch (widget == null ? "" : widget.type) {
            case "LIST":
                posts.stream().sorted(newestFirst).limit(LIST_SIZE).forEach(p -> items.add(item(p)));
                break;
            case "PICTURE":
                posts.stream().filter(p -> p.picture != null).sorted(newestFirst).limit(1).forEach(p -> items.add(item(p)));
                break;
            case "BUTTONS":
                posts.stream().limit(BUTTONS).forEach(p -> items.add(item(p)));
                break;
            case "BALANCE":
                if (session == null) {
                    throw new StubServer.NeedsSession(CamiproStub.SCOPE);
                }
                List<StubData.Account> accounts = data.user(session.username).camiproAccounts;
                if (!accounts.isEmpty()) {
                    StubData.Account account = accounts.get(0);
                    items.add(new DashboardWidgetItem.Builder().title(account.name).amount(account.balance).build());
                    account.transactions.forEach(t -> items.add(new DashboardWidgetItem.Builder()
                            .title(t.title).subtitle(t.subtitle).amount(t.amount).build()));
                }
                break;
            default:
                break;
        }
        return new DashboardWidgetResponse.Builder().items(items)
                .noDataText(widget == null ? "This widget no longer exists" : "Nothing to show").build();
    }

    private static DashboardWidgetItem item(StubData.Post p) {
        return new DashboardWidgetItem.Builder().title(p.title).subtitle(p.subtitle).timestamp(p.date == 0 ? null : p.date)
                .color(p.color).darkModeColor(p.color).onTapUrl(p.url).thumbnailId(p.picture).build();
    }
}
