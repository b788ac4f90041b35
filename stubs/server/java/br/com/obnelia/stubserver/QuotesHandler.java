package br.com.obnelia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

/**
 * Routes {@code /quotes/*} and {@code /calc/*}: quote lists, ticker, indices, exchange rates,
 * converter rates, stock search, live news, details (intraday, daily, history) and calculators.
 * <p>
 * Each instrument of data file quotes.json (stocks, markets, currencies, commodities) has a
 * previous close; the last closed session (data "session": open, close, step in minutes; the last
 * business day whose closing time has passed) and the daily closes before it are a random walk
 * seeded by the instrument's code, so every list, ticker and detail agrees on the same values.
 * Values are pt-BR display strings.
 */
final class QuotesHandler extends Area {

    private static final Locale PT_BR = new Locale("pt", "BR");
    private static final int HISTORY_SPAN_DAYS = 370;

    @Override
    void answer(final Call call) throws IOException {
        final JsonObject data = StubServer.data("quotes");
        if (call.path().startsWith("/calc/")) {
            calculatorPage(call, data);
            return;
        }
        final String name = call.segments("/quotes/")[0];
        if ("stock-list".equals(name)) {
            stockList(call, data);
        } else if ("stock-market-list".equals(name)) {
            final JsonArray list = new JsonArray();
            for (final Quote quote : quotes(data, "markets")) {
                list.add(Call.obj("name", quote.name(), "code", quote.mCode, "country", Call.str(quote.mInfo, "country"),
                        "price", quote.fmt(quote.price()), "low", quote.fmt(quote.low(quote.last())),
                        "high", quote.fmt(quote.high(quote.last())), "var", quote.signed(quote.var()),
                        "varpct", pct(quote.varPct()), "varIndicator", quote.indicator()));
            }
            call.json(200, Call.obj("updated", updated(data), "data", list));
        } else if ("ticker".equals(name) || "ticker-tablet".equals(name)) {
            ticker(call, data, name);
        } else if ("indices-list".equals(name)) {
            indices(call, data);
        } else if ("exchange-list".equals(name)) {
            final JsonArray list = new JsonArray();
            for (final Quote quote : quotes(data, "currencies")) {
                if (!quote.mInfo.has("converter-only")) {
                    list.add(Call.obj("title", Call.str(quote.mInfo, "title"), "iso4217", quote.mCode,
                            "buyPrice", quote.fmt(quote.price()), "sellPrice", quote.fmt(quote.price() + quote.spread()),
                            "movesRatio", pct(quote.varPct()), "movesValue", quote.signed(quote.var()),
                            "varIndicator", quote.indicator()));
                }
            }
            call.json(200, Call.obj("updated", updated(data), "currencies", list));
        } else if ("converter-currency".equals(name)) {
            final JsonArray list = new JsonArray();
            for (final Quote quote : quotes(data, "currencies")) {
                list.add(Call.obj("name", Call.str(quote.mInfo, "name"), "iso4217", quote.mCode,
                        "country", Call.str(quote.mInfo, "country"),
                        "value", BigDecimal.valueOf(quote.price() + quote.spread() / 2).setScale(4, RoundingMode.HALF_UP).toPlainString()));
            }
            call.json(200, Call.obj("data", list));
        } else if ("search".equals(name)) {
            search(call, data);
        } else if ("stock-live".equals(name)) {
            live(call);
        } else if ("calculators".equals(name)) {
            final JsonArray list = new JsonArray();
            for (final JsonElement element : Call.arr(data, "calculators")) {
                final JsonObject calculator = element.getAsJsonObject();
                final String id = Call.str(calculator, "id");
                list.add(Call.obj("name", Call.str(calculator, "name"), "url", call.base() + "/calc/" + id,
                        "help", calculator.has("help") ? call.base() + "/calc/" + id + "/help" : null));
            }
            call.json(200, Call.obj("data", list));
        } else if ("details-intraday".equals(name) || "details-daily".equals(name) || "details-header".equals(name)) {
            final Quote quote = find(data, call.param("code"));
            if (quote == null) {
                call.json(404, Call.obj("error", true, "message", "Unknown code " + call.param("code")));
            } else if ("details-intraday".equals(name)) {
                intraday(call, quote);
            } else if ("details-daily".equals(name)) {
                daily(call, data, quote);
            } else {
                call.json(200, Call.obj("code", quote.mCode, "name", quote.name(), "updated", updated(data),
                        "current", quote.values(quote.price(), quote.mClose, quote.low(quote.last()), quote.high(quote.last()), quote.volume(quote.last()))));
            }
        }
    }

    // ---- lists ----

    private void stockList(final Call call, final JsonObject data) throws IOException {
        final JsonArray list = new JsonArray();
        final List<Quote> stocks = quotes(data, "stocks");
        if (call.param("codes") == null) {
            for (final Quote quote : stocks) {
                list.add(stockItem(quote));
            }
        } else {
            final Set<String> codes = new LinkedHashSet<String>();
            for (final String code : call.param("codes").split(",")) {
                if (!code.trim().isEmpty()) {
                    codes.add(code.trim().toUpperCase());
                }
            }
            for (final String code : codes) {
                Quote found = null;
                for (final Quote quote : stocks) {
                    if (quote.mCode.equals(code)) {
                        found = quote;
                    }
                }
                list.add(found != null ? stockItem(found) : Call.obj("name", code, "code", code, "error", true));
            }
        }
        call.json(200, Call.obj("updated", updated(data), "data", list));
    }

    private JsonObject stockItem(final Quote quote) {
        return Call.obj("name", quote.mCode, "code", quote.mCode, "company", Call.str(quote.mInfo, "company"),
                "price", quote.fmt(quote.price()), "low", quote.fmt(quote.low(quote.last())), "high", quote.fmt(quote.high(quote.last())),
                "var", quote.signed(quote.var()), "vol", count(quote.volume(quote.last())), "varpct", pct(quote.varPct()),
                "varIndicator", quote.indicator(), "error", false);
    }

    private void ticker(final Call call, final JsonObject data, final String name) throws IOException {
        final JsonArray list = new JsonArray();
        for (final JsonElement code : Call.arr(data, name)) {
            final Quote quote = find(data, code.getAsString());
            if (quote != null) {
                final boolean points = "market".equals(quote.mKind);
                list.add(Call.obj("name", quote.shortName(), "value", pct(quote.varPct()), "varIndicator", quote.indicator(),
                        "price", points ? quote.fmt(quote.price()) : "R$ " + quote.fmt(quote.price()),
                        "country", Call.str(quote.mInfo, quote.mInfo.has("ticker-country") ? "ticker-country" : "country")));
            }
        }
        call.json(200, Call.obj("updated", updated(data), "data", list));
    }

    private void indices(final Call call, final JsonObject data) throws IOException {
        final JsonArray commodities = new JsonArray();
        for (final Quote quote : quotes(data, "commodities")) {
            commodities.add(Call.obj("name", quote.name(), "unity", Call.str(quote.mInfo, "unity"),
                    "ask", quote.fmt(quote.price() + quote.spread()), "bid", quote.fmt(quote.price()),
                    "ratio", pct(quote.varPct()), "varIndicator", quote.indicator()));
        }
        call.json(200, Call.obj("updated", updated(data), "commodities", commodities,
                "inflation", rates(Call.arr(data, "inflation")), "indicators", rates(Call.arr(data, "indicators"))));
    }

    /** Inflation and indicator rows: the value as a percentage, its arrow from the previous value. */
    private JsonArray rates(final JsonArray rows) {
        final JsonArray list = new JsonArray();
        for (final JsonElement element : rows) {
            final JsonObject row = element.getAsJsonObject();
            final double value = Call.num(row, "value", 0);
            list.add(Call.obj("name", Call.str(row, "name"), "updated", Call.str(row, "updated"),
                    "value", format(value, 2, false) + "%", "varIndicator", (int) Math.signum(value - Call.num(row, "previous", value))));
        }
        return list;
    }

    private void search(final Call call, final JsonObject data) throws IOException {
        final JsonArray list = new JsonArray();
        final String text = Call.plain(call.param("search"));
        if (!text.isEmpty()) {
            for (final Quote quote : quotes(data, "stocks")) {
                if (Call.plain(quote.mCode).contains(text) || Call.plain(Call.str(quote.mInfo, "company")).contains(text)
                        || Call.plain(Call.str(quote.mInfo, "company-name")).contains(text)) {
                    list.add(Call.obj("idt", Call.str(quote.mInfo, "idt"), "code", quote.mCode, "name", quote.mCode,
                            "companyName", Call.str(quote.mInfo, "company-name"), "companyAbvName", Call.str(quote.mInfo, "company")));
                }
            }
        }
        call.json(200, Call.obj("status", true, "data", list));
    }

    /** Live news of data file live.json; each item's time is "minutes-ago" before now. */
    private void live(final Call call) throws IOException {
        final JsonObject live = StubServer.data("live");
        final boolean active = live.get("active").getAsBoolean();
        final List<JsonObject> items = ContentHandler.sorted(active ? Call.arr(live, "items") : new JsonArray());
        final JsonArray list = new JsonArray();
        final long now = Call.now();
        for (final JsonObject item : items) {
            final String page = item.has("news") ? call.base() + "/content/page/" + Call.str(item, "news") : null;
            list.add(Call.obj("timestamp", Long.toString(now - (long) (Call.num(item, "minutes-ago", 0) * 60000)),
                    "title", Call.str(item, "title"), "url", page, "share-url", page));
        }
        call.json(200, Call.obj("active", active, "data", list));
    }

    // ---- details ----

    private void intraday(final Call call, final Quote quote) throws IOException {
        final boolean desc = "desc".equals(call.param("order")) || "true".equals(call.param("list"));
        final int size = call.intParam("size", quote.mPrices.length);
        final List<JsonObject> items = new ArrayList<JsonObject>();
        final SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH'h'mm", PT_BR);
        for (int i = Math.max(0, quote.mPrices.length - size); i < quote.mPrices.length; i++) {
            final JsonObject item = quote.values(quote.mPrices[i], quote.mClose, quote.low(i), quote.high(i), quote.volume(i));
            item.addProperty("time", format.format(quote.time(i).getTime()));
            item.addProperty("graphValue", quote.chart(quote.mPrices[i]));
            items.add(item);
        }
        if (desc) {
            Collections.reverse(items);
        }
        call.json(200, Call.obj("code", quote.mCode, "name", quote.name(), "data", toArray(items)));
    }

    private void daily(final Call call, final JsonObject data, final Quote quote) throws IOException {
        final String type = call.param("type");
        final List<Day> days = quote.days();
        final SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", PT_BR);
        final boolean history = "h".equals(type);
        final int span = history ? (int) Call.num(data, "history-days", 90)
                : "s".equals(type) ? 7 : "m".equals(type) ? 30 : "tm".equals(type) ? 91 : "a".equals(type) ? 365 : -1;
        if (span < 0) {
            call.json(400, Call.obj("error", true, "message", "Unknown period type " + type));
            return;
        }
        final Calendar from = (Calendar) quote.mDay.clone();
        from.add(Calendar.DAY_OF_MONTH, -span);
        final List<JsonObject> items = new ArrayList<JsonObject>();
        for (final Day day : days) {
            if (day.mDate.after(from)) {
                final JsonObject item = quote.values(day.mClose, day.mPrevious, day.mLow, day.mHigh, day.mVolume);
                item.addProperty("time", format.format(day.mDate.getTime()));
                if (!history) {
                    item.addProperty("graphValue", quote.chart(day.mClose));
                }
                items.add(item);
            }
        }
        final boolean desc = history || "desc".equals(call.param("order"));
        if (desc) {
            Collections.reverse(items);
        }
        final JsonObject answer = Call.obj("code", quote.mCode, "name", quote.name());
        if (history) {
            final int pageSize = (int) Call.num(data, "history-page-size", 20);
            final int page = Math.max(1, call.intParam("page", 1));
            final int pages = (items.size() + pageSize - 1) / pageSize;
            final int start = Math.min(items.size(), (page - 1) * pageSize);
            answer.add("data", toArray(items.subList(start, Math.min(items.size(), start + pageSize))));
            answer.addProperty("pages", Math.max(0, pages - page));
        } else {
            answer.add("data", toArray(items));
        }
        call.json(200, answer);
    }

    // ---- calculators ----

    /** /calc/&lt;id&gt; computes the calculator's result from the query; /calc/&lt;id&gt;/help shows its help. */
    private void calculatorPage(final Call call, final JsonObject data) throws IOException {
        final String[] segments = call.segments("/calc/");
        final JsonObject calculator = ContentHandler.byId(Call.arr(data, "calculators"), segments[0]);
        if (calculator == null) {
            return;
        }
        final String title = Call.str(calculator, "name");
        if (segments.length > 1) {
            if ("help".equals(segments[1]) && calculator.has("help")) {
                call.html(200, title, "<p>" + Call.esc(Call.str(calculator, "help")) + "</p>");
            }
            return;
        }
        final StringBuilder form = new StringBuilder("<form method=\"get\">");
        final List<Double> inputs = new ArrayList<Double>();
        for (final JsonElement element : Call.arr(calculator, "inputs")) {
            final JsonObject input = element.getAsJsonObject();
            final String name = Call.str(input, "name");
            final Double value = parseNumber(call.param(name));
            inputs.add(value);
            form.append("<p><label>").append(Call.esc(Call.str(input, "label"))).append(" <input name=\"").append(name)
                    .append("\" value=\"").append(value == null ? "" : format(value, 2, false)).append("\"></label></p>");
        }
        form.append("<p><button type=\"submit\">Calcular</button></p></form>");
        if (!inputs.contains(null)) {
            final double result = compute(Call.str(calculator, "formula"), inputs);
            form.append("<p id=\"result\"><strong>").append(Call.esc(Call.str(calculator, "result-label"))).append(": ")
                    .append(format(result, 2, false)).append("</strong></p>");
        }
        call.html(200, title, form.toString());
    }

    private static double compute(final String formula, final List<Double> in) {
        if ("compound".equals(formula)) {
            return in.get(0) * Math.pow(1 + in.get(1) / 100, in.get(2));
        } else if ("simple".equals(formula)) {
            return in.get(0) * (1 + in.get(1) / 100 * in.get(2));
        } else if ("percent".equals(formula)) {
            return in.get(0) * in.get(1) / 100;
        }
        throw new IllegalArgumentException("Unknown formula " + formula);
    }

    /** A number typed the Brazilian way ("1.234,5") or plainly ("1234.5"); null when absent or wrong. */
    private static Double parseNumber(final String text) {
        if (text == null) {
            return null;
        }
        try {
            return Double.valueOf(text.contains(",") ? text.replace(".", "").replace(',', '.') : text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- instruments ----

    private static final String[] KINDS = {"stocks", "markets", "currencies", "commodities"};

    private static List<Quote> quotes(final JsonObject data, final String group) {
        final JsonObject session = data.getAsJsonObject("session");
        final List<Quote> list = new ArrayList<Quote>();
        for (final JsonElement element : Call.arr(data, group)) {
            list.add(new Quote(group, element.getAsJsonObject(), session));
        }
        return list;
    }

    private static Quote find(final JsonObject data, final String code) {
        if (code != null) {
            for (final String group : KINDS) {
                for (final Quote quote : quotes(data, group)) {
                    if (quote.mCode.equalsIgnoreCase(code.trim())) {
                        return quote;
                    }
                }
            }
        }
        return null;
    }

    private static String updated(final JsonObject data) {
        final Quote any = quotes(data, "markets").get(0);
        return new SimpleDateFormat("dd/MM/yyyy HH'h'mm", PT_BR).format(any.time(any.last()).getTime());
    }

    /**
     * Midnight of the last business day whose session has closed: today after the closing time,
     * else the business day before.
     */
    private static Calendar sessionDay(final int closeMinutes) {
        final Calendar now = Calendar.getInstance();
        final Calendar day = (Calendar) now.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        if (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) < closeMinutes) {
            day.add(Calendar.DAY_OF_MONTH, -1);
        }
        while (day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            day.add(Calendar.DAY_OF_MONTH, -1);
        }
        return day;
    }

    /** One instrument: its previous close and its last session, a random walk seeded by its code. */
    private static final class Quote {
        final String mKind;
        final JsonObject mInfo;
        final String mCode;
        final int mDecimals;
        final double mClose;
        final double mVolatility;
        final double[] mPrices;
        final int mOpenMinutes;
        final int mStep;
        final Calendar mDay;

        Quote(final String group, final JsonObject info, final JsonObject session) {
            mKind = "stocks".equals(group) ? "stock" : "markets".equals(group) ? "market" : "currencies".equals(group) ? "currency" : "commodity";
            mInfo = info;
            mCode = Call.str(info, "code").toUpperCase();
            mDecimals = "currency".equals(mKind) ? 4 : 2;
            mClose = Call.num(info, "close", 1);
            mVolatility = Call.num(info, "volatility", "market".equals(mKind) ? 0.002 : "currency".equals(mKind) ? 0.0015 : 0.004);
            mOpenMinutes = minutes(Call.str(session, "open"));
            mStep = (int) Call.num(session, "step-minutes", 10);
            final int closeMinutes = minutes(Call.str(session, "close"));
            mDay = sessionDay(closeMinutes);
            final int count = (closeMinutes - mOpenMinutes) / mStep + 1;
            mPrices = new double[count];
            final Random random = new Random(mCode.hashCode());
            double price = mClose * (1 + random.nextGaussian() * mVolatility);
            for (int i = 0; i < count; i++) {
                mPrices[i] = price;
                price *= 1 + random.nextGaussian() * mVolatility;
            }
        }

        private static int minutes(final String time) {
            final String[] parts = time.split(":");
            return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
        }

        int last() {
            return mPrices.length - 1;
        }

        double price() {
            return mPrices[last()];
        }

        double var() {
            return round(price(), mDecimals) - round(mClose, mDecimals);
        }

        double varPct() {
            return var() / mClose * 100;
        }

        int indicator() {
            return indicator(var());
        }

        int indicator(final double var) {
            return (int) Math.signum(round(var, mDecimals));
        }

        double spread() {
            return Call.num(mInfo, "spread", 0);
        }

        /** A chart point: a currency's chart and marker show the sell price (its items have no "price"). */
        double chart(final double price) {
            return round(price + ("currency".equals(mKind) ? spread() : 0), mDecimals);
        }

        double high(final int upTo) {
            double high = mPrices[0];
            for (int i = 0; i <= upTo; i++) {
                high = Math.max(high, mPrices[i]);
            }
            return high;
        }

        double low(final int upTo) {
            double low = mPrices[0];
            for (int i = 0; i <= upTo; i++) {
                low = Math.min(low, mPrices[i]);
            }
            return low;
        }

        /** Traded volume up to session point i (0 when the instrument has none). */
        long volume(final int upTo) {
            return (long) (Call.num(mInfo, "volume", 0) * (upTo + 1) / mPrices.length);
        }

        Calendar time(final int i) {
            final Calendar calendar = (Calendar) mDay.clone();
            calendar.add(Calendar.MINUTE, mOpenMinutes + i * mStep);
            return calendar;
        }

        String name() {
            final String key = "stock".equals(mKind) ? "company" : "currency".equals(mKind) ? "title" : "name";
            return Call.str(mInfo, key);
        }

        String shortName() {
            return "stock".equals(mKind) ? mCode : Call.str(mInfo, "name");
        }

        String fmt(final double value) {
            return format(value, mDecimals, false);
        }

        String signed(final double value) {
            return format(value, mDecimals, true);
        }

        /** The detail values of one point or day (StockDetailValuesBean). */
        JsonObject values(final double price, final double previous, final double low, final double high, final long volume) {
            final boolean currency = "currency".equals(mKind);
            final double var = round(price, mDecimals) - round(previous, mDecimals);
            return Call.obj("price", currency ? null : fmt(price),
                    "buyPrice", currency ? fmt(price) : null, "sellPrice", currency ? fmt(price + spread()) : null,
                    "low", fmt(low), "high", fmt(high), "var", signed(var), "varpct", pct(var / previous * 100),
                    "varIndicator", indicator(var), "vol", volume > 0 ? count(volume) : null,
                    "unit", "stock".equals(mKind) || currency ? "currency" : "point");
        }

        /** Business days of the {@value #HISTORY_SPAN_DAYS} days up to the session day, oldest first. */
        List<Day> days() {
            final List<Calendar> dates = new ArrayList<Calendar>();
            final Calendar date = (Calendar) mDay.clone();
            for (int i = 0; i < HISTORY_SPAN_DAYS; i++) {
                final int weekDay = date.get(Calendar.DAY_OF_WEEK);
                if (weekDay != Calendar.SATURDAY && weekDay != Calendar.SUNDAY) {
                    dates.add(0, (Calendar) date.clone());
                }
                date.add(Calendar.DAY_OF_MONTH, -1);
            }
            final int count = dates.size();
            final double[] closes = new double[count + 1];
            closes[count] = price();
            closes[count - 1] = mClose;
            final Random random = new Random(mCode.hashCode() ^ 0x5DEECE66DL);
            for (int i = count - 2; i >= 0; i--) {
                closes[i] = closes[i + 1] / (1 + random.nextGaussian() * mVolatility * 3);
            }
            final List<Day> days = new ArrayList<Day>();
            for (int i = 0; i < count; i++) {
                final Day day = new Day();
                day.mDate = dates.get(i);
                day.mClose = closes[i + 1];
                day.mPrevious = closes[i];
                final boolean isSessionDay = i == count - 1;
                day.mHigh = isSessionDay ? high(last()) : Math.max(day.mClose, day.mPrevious) * (1 + Math.abs(random.nextGaussian()) * mVolatility * 2);
                day.mLow = isSessionDay ? low(last()) : Math.min(day.mClose, day.mPrevious) * (1 - Math.abs(random.nextGaussian()) * mVolatility * 2);
                day.mVolume = isSessionDay ? volume(last()) : (long) (Call.num(mInfo, "volume", 0) * (0.6 + 0.8 * random.nextDouble()));
                days.add(day);
            }
            return days;
        }
    }

    private static final class Day {
        Calendar mDate;
        double mClose;
        double mPrevious;
        double mHigh;
        double mLow;
        long mVolume;
    }

    // ---- formatting ----

    static String format(final double value, final int decimals, final boolean signed) {
        final StringBuilder pattern = new StringBuilder("#,##0.");
        for (int i = 0; i < decimals; i++) {
            pattern.append('0');
        }
        final DecimalFormat format = new DecimalFormat(pattern.toString(), DecimalFormatSymbols.getInstance(PT_BR));
        format.setRoundingMode(RoundingMode.HALF_UP);
        final String text = format.format(round(value, decimals) + 0.0);
        return signed && round(value, decimals) > 0 ? "+" + text : text;
    }

    private static String pct(final double value) {
        return format(value, 2, true) + "%";
    }

    private static String count(final long value) {
        return new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(PT_BR)).format(value);
    }

    private static double round(final double value, final int decimals) {
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }

    private static JsonArray toArray(final List<JsonObject> items) {
        final JsonArray array = new JsonArray();
        for (final JsonObject item : items) {
            array.add(item);
        }
        return array;
    }
}
