// Stand-in for the studio backend's database: the in-memory state of BackendServer, loaded from seed.json.
package backend;

import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {
    public static class Venue { public String id, name, city, address, phone, hours, img; public double lat, lon; public List<String> images; }
    public static class Song { public String name, singer, pic; }
    public static class Coach { public String id, name, cats, slogan, img; public List<String> venues; public List<Song> songs; }
    public static class Category { public String id, name, icon; public int kcal; public List<String> types; }
    public static class Type { public String id, name, type; }
    public static class Slot { public String id, name; public int from, to; }
    /** A class schedule; in the seed a template whose days (offsets from today) expand to schedules with id t*100+10+day. */
    public static class Schedule {
        public int id, t, day, minute, limit, pre, wait, stop, phone, photo;
        public String time, venue, coach, cat, kind = "classes", event, pkg, name, level = "1", theme, lang = "chs", img;
        public List<Integer> days;
        public transient java.time.LocalDateTime start;
    }
    public static class Event { public String id, mode, title, sub, intro, cat, coach, img; public int end; public Map<String, String> detail; }
    public static class Pkg { public String id, name, amount, novip, cur, use, only; public int num, consume = 1, rec, type, days = 365; public boolean store; public List<String> info; }
    public static class Block { public String info, img, link_id, link_type; }
    public static class News { public String id, kind, title, msg, img, tag, member; public int day, likes; public List<Block> blocks; public Set<String> readBy = new HashSet<>(), likedBy = new HashSet<>(); }
    public static class FaqItem { public String q, a, img; }
    public static class Faq { public String id, name; public List<FaqItem> items; }
    public static class Banner { public String img, type, id; }
    public static class Home { public List<Banner> banners; public List<String> cats; public String dashi, event, coach, shop; }
    public static class Member { public String id, phone, country, email, password, first, last, nick, avatar, venue, qr; }
    public static class Booking { public int id, cls, position, order, punished, ship; public String member, status, ts, checkinTs, cancelTs; public boolean checkin, late; }
    public static class Membership { public int id, total, left, used, off; public String member, pkg, name, type = "classes", from, to, trade; }
    public static class Trade { public String no, member, pkg, name, amount, method, ts, venue, start; public boolean paid; public int classes, seat, off; }
    public static class Ticket { public String member, ask, name, link, ts; }
    public static class Pending { public String phone, country, member, code; public boolean ok; }

    public List<Venue> venues;
    public List<Coach> coaches;
    public List<Category> categories;
    public List<Type> types;
    public List<Slot> slots;
    public List<Schedule> classes;
    public List<Event> events;
    public List<Pkg> packages;
    public List<News> news;
    public List<Faq> faq;
    public Home home;
    public Map<String, String> levels, pages;
    public List<Member> members;
    public List<Booking> bookings;
    public List<Membership> memberships;
    public List<Trade> trades;
    public List<Ticket> tickets = new ArrayList<>();
    /** Session token to member id. */
    public Map<String, String> sessions = new HashMap<>();
    /** Sign-up and password-reset tokens. */
    public Map<String, Pending> pending = new HashMap<>();
    /** Last SMS or e-mail code per phone or e-mail. */
    public Map<String, String> codes = new HashMap<>();

    static Store load() throws IOException {
        InputStream in = Store.class.getResourceAsStream("/seed.json");
        if (in == null) in = new FileInputStream("stubs/server/seed.json");
        Store s;
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            s = new Gson().fromJson(r, Store.class);
        }
        s.init();
        return s;
    }

    private void init() {
        Gson gson = new Gson();
        LocalDate today = LocalDate.now();
        List<Schedule> all = new ArrayList<>();
        for (Schedule t : classes) {
            for (int d : t.days) {
                Schedule s = gson.fromJson(gson.toJson(t), Schedule.class);
                s.days = null;
                s.day = d;
                s.id = t.t * 100 + 10 + d;
                s.start = today.plusDays(d).atTime(LocalTime.parse(t.time));
                all.add(s);
            }
        }
        all.sort((a, b) -> a.start.compareTo(b.start));
        classes = all;
        for (Booking b : bookings) {
            Schedule s = cls(b.cls);
            if (b.ts == null) b.ts = BackendServer.fmt(s.start.minusDays(1));
            if (b.checkin) b.checkinTs = BackendServer.fmt(s.start.minusMinutes(10));
            if (b.late) b.cancelTs = BackendServer.fmt(s.start.minusMinutes(30));
        }
        for (Membership m : memberships) {
            Pkg p = pkg(m.pkg);
            m.name = p.name;
            m.from = today.plusDays(m.off).toString();
            m.to = today.plusDays(m.off + p.days).toString();
        }
        for (Trade t : trades) {
            Pkg p = pkg(t.pkg);
            t.name = p.name;
            if (t.amount == null) t.amount = p.amount;
            t.ts = BackendServer.fmt(today.plusDays(t.off).atTime(10, 0));
        }
    }

    public Member member(String id) {
        for (Member m : members) if (m.id.equals(id)) return m;
        return null;
    }

    public Member memberByAccount(String acc) {
        for (Member m : members) if (m.phone.equals(acc) || acc.equalsIgnoreCase(m.email)) return m;
        return null;
    }

    public Schedule cls(int id) {
        for (Schedule s : classes) if (s.id == id) return s;
        return null;
    }

    public Venue venue(String id) {
        for (Venue v : venues) if (v.id.equals(id)) return v;
        return null;
    }

    public Coach coach(String id) {
        for (Coach c : coaches) if (c.id.equals(id)) return c;
        return null;
    }

    public Category category(String name) {
        for (Category c : categories) if (c.name.equals(name)) return c;
        return null;
    }

    public Event event(String id) {
        for (Event e : events) if (e.id.equals(id)) return e;
        return null;
    }

    public Pkg pkg(String id) {
        for (Pkg p : packages) if (p.id.equals(id)) return p;
        return null;
    }

    public News news(String id) {
        for (News n : news) if (n.id.equals(id)) return n;
        return null;
    }

    public Membership membership(int id) {
        for (Membership m : memberships) if (m.id == id) return m;
        return null;
    }

    public Trade trade(String no) {
        for (Trade t : trades) if (t.no.equals(no)) return t;
        return null;
    }

    /** Places taken: the seed's pre-booked count plus reserved bookings. */
    public int bookNum(Schedule s) {
        int n = s.pre;
        for (Booking b : bookings) if (b.cls == s.id && "reserved".equals(b.status)) n++;
        return n;
    }

    /** The member's live (reserved or waiting) booking of a class, or null. */
    public Booking mine(Schedule s, String member) {
        for (Booking b : bookings) {
            if (b.cls == s.id && b.member.equals(member) && !"cancelled".equals(b.status)) return b;
        }
        return null;
    }

    /** Who holds a seat: "" for a pre-booked seat (the last pre seats), a member id, or null when free. */
    public String seatHolder(Schedule s, int seat) {
        if (seat > s.limit - s.pre) return "";
        for (Booking b : bookings) if (b.cls == s.id && b.position == seat && "reserved".equals(b.status)) return b.member;
        return null;
    }

    /** A usable class package of the member with at least n classes left (or unlimited), or null. */
    public Membership credit(String member, int n) {
        String today = LocalDate.now().toString();
        for (Membership m : memberships) {
            if (m.member.equals(member) && "classes".equals(m.type) && m.to.compareTo(today) >= 0
                    && (m.left == -1 || m.left >= n)) return m;
        }
        return null;
    }

    public void use(Membership m, int n) {
        if (m.left != -1) m.left -= n;
        m.used += n;
    }

    public boolean paidFor(String member, String pkg) {
        for (Trade t : trades) if (t.paid && t.member.equals(member) && t.pkg.equals(pkg)) return true;
        return false;
    }

    public Schedule round(String pkg) {
        for (Schedule s : classes) if (pkg.equals(s.pkg)) return s;
        return null;
    }

    public Booking book(String member, Schedule s, String status, int seat, int ship) {
        Booking b = new Booking();
        for (Booking o : bookings) b.id = Math.max(b.id, o.id);
        b.id++;
        b.member = member;
        b.cls = s.id;
        b.status = status;
        b.position = seat;
        b.ship = ship;
        b.ts = BackendServer.fmt(java.time.LocalDateTime.now());
        if ("waiting".equals(status)) {
            for (Booking o : bookings) if (o.cls == s.id && "waiting".equals(o.status)) b.order++;
            b.order++;
        }
        bookings.add(b);
        return b;
    }

    /** Marks a trade paid and grants what it bought: a session package becomes a booking. */
    public void pay(String tradeNo) {
        Trade t = trade(tradeNo);
        if (t == null || t.paid) return;
        t.paid = true;
        Schedule s = round(t.pkg);
        if (s != null && mine(s, t.member) == null) {
            String holder = t.seat > 0 ? seatHolder(s, t.seat) : null;
            book(t.member, s, "reserved", holder == null ? t.seat : 0, 0);
        }
    }
}
