package com.beltenor.base.android.factory;

import org.jivesoftware.a.e.am;
import org.jivesoftware.a.e.ao;
import org.jivesoftware.a.e.ar;
import org.jivesoftware.a.e.av;
import org.jivesoftware.a.f_2;
import org.jivesoftware.a.i.c.al;
import org.jivesoftware.a.i.c.ap;
import org.jivesoftware.a.i.c.at;
import org.jivesoftware.a.i_2;

public class IgrsConfig {

    /**
     * 加载扩展
     *
     * @param pm 扩展解析器的管理对象
     */
    public IgrsConfig(org.jivesoftware.smack.d.d pm) {
        // Registration happens only in the constructor, so creating an IgrsConfig is what installs
        // the handlers into pm, and each new instance registers them again.
        addProvider(pm);
    }

    /**
     * 注册IQ与扩展报文的解析器
     *
     * @param pm 扩展解析器的管理对象
     */
    private void addProvider(org.jivesoftware.smack.d.d pm) {

        // 自定义私有空间扩展协议
        pm.a("query", "jabber:iq:private",
                new i_2());
        // Time
        try {
            // Time and Version handlers are looked up by class name at run time. If that class is
            // missing, a message is printed, this entry is skipped and the remaining registrations
            // still run.
            pm.a("query", "jabber:iq:time",
                    Class.forName("org.jivesoftware.a.e.ba"));
        } catch (ClassNotFoundException e) {
            System.out.println("add Time Provider Error:" + e.getMessage());
        }
        // Roster Exchange
        pm.b("x", "jabber:x:roster", new org.jivesoftware.a.f.w());
        // Message Events回复事件通知功能
        pm.b("x", "jabber:x:event", new org.jivesoftware.a.f.t());
        // Chat State(chat state notifications)聊天状态
        pm.b("active", "http://jabber.org/protocol/chatstates",
                new org.jivesoftware.a.e.f());
        // Every entry is keyed by element name and namespace string together. The five chat state
        // elements share one namespace and one class, but each gets its own instance, so another
        // state name needs its own line.
        pm.b("composing", "http://jabber.org/protocol/chatstates",
                new org.jivesoftware.a.e.f());
        pm.b("paused", "http://jabber.org/protocol/chatstates",
                new org.jivesoftware.a.e.f());
        pm.b("inactive", "http://jabber.org/protocol/chatstates",
                new org.jivesoftware.a.e.f());
        pm.b("gone", "http://jabber.org/protocol/chatstates",
                new org.jivesoftware.a.e.f());
        // XHTML
        pm.b("html", "http://jabber.org/protocol/xhtml-im",
                new org.jivesoftware.a.f.aa());
        // Group Chat Invitations
        pm.b("x", "jabber:x:conference", new f_2());
        // Service Discovery   item
        pm.a("query", "http://jabber.org/protocol/disco#items",
                new org.jivesoftware.a.f.m());
        // Service Discovery   info
        pm.a("query", "http://jabber.org/protocol/disco#info",
                new org.jivesoftware.a.f.l());
        // Data Forms
        pm.b("x", "jabber:x:data", new org.jivesoftware.a.f.h());
        // MUC User
        pm.b("x", "http://jabber.org/protocol/muc#user",
                new org.jivesoftware.a.f.s());
        // MUC Admin
        pm.a("query", "http://jabber.org/protocol/muc#admin",
                new org.jivesoftware.a.f.q());
        // MUC Owner
        pm.a("query", "http://jabber.org/protocol/muc#owner",
                new org.jivesoftware.a.f.r());
        // Delayed Delivery
        pm.b("x", "jabber:x:delay", new org.jivesoftware.a.f.j());
        // Delayed Delivery
        pm.b("delay", "urn:xmpp:delay", new org.jivesoftware.a.f.i());
        // Version
        try {
            // As with Time, a renamed or removed class shows up only at run time as a printed
            // message, not as a build error.
            pm.a("query", "jabber:iq:version",
                    Class.forName("org.jivesoftware.a.e.bl"));
        } catch (ClassNotFoundException e) {
            System.out.println("add Version Provider Error:" + e.getMessage());
        }
        // VCard
        pm.a("vCard", "vcard-temp", new org.jivesoftware.a.f.y());
        // Offline Message Requests   获取离线消息xmlns=http://jabber.org/protocol/offline
        pm.a("offline", "http://jabber.org/protocol/offline",
                new ar());
        // Offline Message Indicator  离线消息数量
        pm.b("offline", "http://jabber.org/protocol/offline",
                new ao());

        // These two entries reuse the element name vCard with other namespaces, so the namespace
        // alone keeps them apart from the vcard-temp entry.
        pm.a("vCard", "jabber:iq:last", new org.jivesoftware.a.e.u());

        pm.a("vCard", "jabber:iq:search", new org.jivesoftware.a.h.c());


        pm.a("sharedgroup", "http://www.jivesoftware.org/protocol/sharedgroup", new av());


        // XEP-33: Extended Stanza Addressing
        pm.b("addresses", "http://jabber.org/protocol/address",
                new org.jivesoftware.a.f.u());


        /* File Transfer XEP-096*/
        pm.a("si", "http://jabber.org/protocol/si", new org.jivesoftware.a.f.x());
        // bytestreams uses the element name query like several entries above; only the namespace
        // string separates them.
        pm.a("query", "http://jabber.org/protocol/bytestreams", new org.jivesoftware.a.a.b.b.a_2());

        // 文件传输 XEP-047
        pm.a("open", "http://jabber.org/protocol/ibb",
                new org.jivesoftware.a.a.a.b.c());
        // data is passed to both a and b, each with its own b_2 instance, while open and close go
        // through a only.
        pm.a("data", "http://jabber.org/protocol/ibb",
                new org.jivesoftware.a.a.a.b.b_2());
        pm.a("close", "http://jabber.org/protocol/ibb",
                new org.jivesoftware.a.a.a.b.a_2());
        pm.b("data", "http://jabber.org/protocol/ibb",
                new org.jivesoftware.a.a.a.b.b_2());

        // Privacy
        pm.a("si", "jabber:iq:privacy", new org.jivesoftware.smack.d.c());

        // command goes through a. The error condition elements below share the commands namespace
        // and go through b, each with a different class, and each element name must match exactly.
        pm.a("command", "http://jabber.org/protocol/commands",
                new org.jivesoftware.a.f.a_2());
        pm.b("bad-action", "http://jabber.org/protocol/commands",
                new org.jivesoftware.a.f.b_2());
        pm.b("malformed-actionn", "http://jabber.org/protocol/commands",
                new org.jivesoftware.a.f.f());
        pm.b("bad-locale", "http://jabber.org/protocol/commands",
                new org.jivesoftware.a.f.c());
        pm.b("bad-payload", "http://jabber.org/protocol/commands",
                new org.jivesoftware.a.f.d());
        pm.b("bad-sessionid", "http://jabber.org/protocol/commands",
                new org.jivesoftware.a.f.e());
        pm.b("session-expired", "http://jabber.org/protocol/commands",
                new org.jivesoftware.a.f.g());

        // Workgroup entries use three different namespace strings: protocol/workgroups and
        // protocol/workgroup under jabber.org, and protocol/workgroup under jivesoftware.com. An
        // entry is keyed to exactly one of them, so they are not interchangeable.
        pm.a("offer", "http://jabber.org/protocol/workgroups",
                new org.jivesoftware.a.i.c.q());
        pm.a("offer-revoke", "http://jabber.org/protocol/workgroups",
                new org.jivesoftware.a.i.c.s());
        pm.a("agent-status-request", "http://jabber.org/protocol/workgroups",
                new org.jivesoftware.a.i.c.h());
        pm.a("transcripts", "http://jivesoftware.com/protocol/workgroup",
                new ap());
        pm.a("transcript", "http://jivesoftware.com/protocol/workgroup",
                new org.jivesoftware.a.i.c.aj());
        pm.a("workgroups", "http://jabber.org/protocol/workgroup",
                new org.jivesoftware.a.i.c.j());
        pm.a("agent-info", "http://jivesoftware.com/protocol/workgroup",
                new org.jivesoftware.a.i.c.b_2());
        pm.a("transcript-search", "http://jivesoftware.com/protocol/workgroup",
                new al());
        pm.a("occupants-info", "http://jivesoftware.com/protocol/workgroup",
                new org.jivesoftware.a.i.c.p());

        // Workgroup配置
        pm.a("chat-settings", "http://jivesoftware.com/protocol/workgroup",
                new org.jivesoftware.a.i.d.c());
        // These configuration entries all use the jivesoftware.com workgroup namespace and go
        // through a.
        pm.a("chat-notes", "http://jivesoftware.com/protocol/workgroup",
                new org.jivesoftware.a.i.b.d.b_2());
        pm.a("chat-sessions", "http://jivesoftware.com/protocol/workgroup",
                new org.jivesoftware.a.i.b.b.b_2());
        pm.a("offline-settings", "http://jivesoftware.com/protocol/workgroup",
                new org.jivesoftware.a.i.d.g());
        pm.a("sound-settings", "http://jivesoftware.com/protocol/workgroup",
                new org.jivesoftware.a.i.d.k());
        pm.a("workgroup-properties",
                "http://jivesoftware.com/protocol/workgroup",
                new org.jivesoftware.a.i.d.m());
        pm.a("search-settings", "http://jivesoftware.com/protocol/workgroup",
                new org.jivesoftware.a.i.d.i());
        pm.a("workgroup-form", "http://jivesoftware.com/protocol/workgroup",
                new org.jivesoftware.a.i.b.a.b_2());
        pm.a("macros", "http://jivesoftware.com/protocol/workgroup",
                new org.jivesoftware.a.i.b.c.d());
        pm.a("chat-metadata", "http://jivesoftware.com/protocol/workgroup",
                new org.jivesoftware.a.i.b.b.e());
        pm.a("generic-metadata", "http://jivesoftware.com/protocol/workgroup",
                new org.jivesoftware.a.i.d.e());

        // monitor is the last workgroup entry through a. The ones after it go through b and mix
        // the jabber.org and jivesoftware.com namespaces.
        pm.a("monitor", "http://jivesoftware.com/protocol/workgroup",
                new org.jivesoftware.a.i.c.m());
        pm.b("queue-status", "http://jabber.org/protocol/workgroup",
                new org.jivesoftware.a.i.c.z());
        pm.b("workgroup", "http://jabber.org/protocol/workgroup",
                new at());
        pm.b("metadata", "http://jivesoftware.com/protocol/workgroup",
                new org.jivesoftware.a.i.c.k());
        pm.b("session", "http://jivesoftware.com/protocol/workgroup",
                new org.jivesoftware.a.i.c.ah());
        pm.b("user", "http://jivesoftware.com/protocol/workgroup",
                new org.jivesoftware.a.i.c.ar());
        pm.b("agent-status", "http://jabber.org/protocol/workgroup",
                new org.jivesoftware.a.i.c.e());
        pm.b("notify-queue-details", "http://jabber.org/protocol/workgroup",
                new org.jivesoftware.a.i.c.v());
        pm.b("notify-queue", "http://jabber.org/protocol/workgroup",
                new org.jivesoftware.a.i.c.x());
        pm.b("invite", "http://jabber.org/protocol/workgroup",
                new org.jivesoftware.a.i.c.ab());
        pm.b("transfer", "http://jabber.org/protocol/workgroup",
                new org.jivesoftware.a.i.c.ae());

        // The plural headers and singular header elements use different classes, and both go
        // through b.
        pm.b("headers", "http://jabber.org/protocol/shim",
                new org.jivesoftware.a.f.p());
        pm.b("header", "http://jabber.org/protocol/shim",
                new org.jivesoftware.a.f.o());

        // pubsub节点定制xep-060
        pm.a("pubsub", "http://jabber.org/protocol/pubsub",
                new org.jivesoftware.a.g.b.h());
        // Under the plain pubsub namespace, the pubsub container goes through a and its child
        // elements through b. create here and delete and purge in the event namespace share one
        // class.
        pm.b("create", "http://jabber.org/protocol/pubsub",
                new org.jivesoftware.a.g.b.j());
        pm.b("items", "http://jabber.org/protocol/pubsub",
                new org.jivesoftware.a.g.b.g());
        pm.b("item", "http://jabber.org/protocol/pubsub",
                new org.jivesoftware.a.g.b.f());
        pm.b("subscriptions", "http://jabber.org/protocol/pubsub",
                new org.jivesoftware.a.g.b.l());
        pm.b("subscription", "http://jabber.org/protocol/pubsub",
                new org.jivesoftware.a.g.b.k());
        pm.b("affiliations", "http://jabber.org/protocol/pubsub",
                new org.jivesoftware.a.g.b.b_2());
        pm.b("affiliation", "http://jabber.org/protocol/pubsub",
                new org.jivesoftware.a.g.b.a_2());
        pm.b("options", "http://jabber.org/protocol/pubsub",
                new org.jivesoftware.a.g.b.e());

        // The owner namespace reuses the same class as the plain pubsub entry. configure, default
        // and both options entries also share one class, so changing such a class affects every
        // namespace that uses it.
        pm.a("pubsub", "http://jabber.org/protocol/pubsub#owner",
                new org.jivesoftware.a.g.b.h());
        pm.b("configure", "http://jabber.org/protocol/pubsub#owner",
                new org.jivesoftware.a.g.b.e());
        pm.b("default", "http://jabber.org/protocol/pubsub#owner",
                new org.jivesoftware.a.g.b.e());
        pm.b("event", "http://jabber.org/protocol/pubsub#event",
                new org.jivesoftware.a.g.b.d());
        pm.b("configuration", "http://jabber.org/protocol/pubsub#event",
                new org.jivesoftware.a.g.b.c());
        pm.b("delete", "http://jabber.org/protocol/pubsub#event",
                new org.jivesoftware.a.g.b.j());
        pm.b("options", "http://jabber.org/protocol/pubsub#event",
                new org.jivesoftware.a.g.b.e());
        pm.b("items", "http://jabber.org/protocol/pubsub#event",
                new org.jivesoftware.a.g.b.g());
        pm.b("item", "http://jabber.org/protocol/pubsub#event",
                new org.jivesoftware.a.g.b.f());
        pm.b("retract", "http://jabber.org/protocol/pubsub#event",
                new org.jivesoftware.a.g.b.i());
        pm.b("purge", "http://jabber.org/protocol/pubsub#event",
                new org.jivesoftware.a.g.b.j());

        // Nick xep-0172 节点设置 http://jabber.org/protocol/nick
        pm.b("nick", "http://jabber.org/protocol/nick", new am());

        // 添加xep-0224
        pm.b("attention", "urn:xmpp:attention:0", new org.jivesoftware.a.e.d());
    }
}
