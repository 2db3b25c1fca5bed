// Stand-in for the app's recipe server, which can't be had here. A small HTTP server on
// 127.0.0.1 (JDK com.sun.net.httpserver) that answers by query parameters alone, never by path.
// Recipes, categories, chips, attributes, comments and the pop-in ad come from
// server-data.json; favourites, follows, collections and the shopping list that clients send
// are kept in memory, for the recipes and categories of that file only (others answer status "false").
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecipeServer {

    // Leading quantity of an ingredient: "1 1/2", "1/2", "2.5" or "300".
    private static final Pattern QUANTITY_PATTERN = Pattern.compile("^(\\d+\\s+\\d+/\\d+|\\d+/\\d+|\\d+(?:\\.\\d+)?)(.*)$", Pattern.DOTALL);

    private HttpServer httpServer;
    private JSONObject data;
    private HashMap<String, JSONObject> recipes = new HashMap<>();

    // What clients sent.
    private LinkedHashSet<String> favourites = new LinkedHashSet<>();
    private LinkedHashSet<String> following = new LinkedHashSet<>();
    private HashMap<String, ArrayList<String>> collections = new HashMap<>();
    private HashMap<String, LinkedHashSet<String>> shoppingList = new HashMap<>();

    public static RecipeServer start(int port) {
        RecipeServer recipeServer = new RecipeServer();
        try {
            recipeServer.loadData();
            recipeServer.httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            recipeServer.httpServer.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    recipeServer.answer(exchange);
                }
            });
            recipeServer.httpServer.start();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return recipeServer;
    }

    public int getPort() {
        return httpServer.getAddress().getPort();
    }

    public String getOrigin() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        httpServer.stop(0);
    }

    public synchronized boolean isFavourite(String code) {
        return favourites.contains(code);
    }

    public synchronized boolean isFollowing(String category) {
        return following.contains(category);
    }

    public synchronized ArrayList<String> getCollections(String code) {
        ArrayList<String> names = collections.get(code);
        return names == null ? new ArrayList<String>() : new ArrayList<String>(names);
    }

    public synchronized ArrayList<String> getShoppingList(String code) {
        LinkedHashSet<String> items = shoppingList.get(code);
        return items == null ? new ArrayList<String>() : new ArrayList<String>(items);
    }

    public static void main(String[] args) {
        int port = 8765;
        if (args.length > 0) {
            port = Integer.parseInt(args[0]);
        }
        RecipeServer recipeServer = start(port);
        System.out.println(recipeServer.getOrigin());
    }

    private void loadData() throws Exception {
        InputStream inputStream = RecipeServer.class.getResourceAsStream("/server-data.json");
        try {
            data = new JSONObject(new String(inputStream.readAllBytes(), StandardCharsets.UTF_8));
        } finally {
            inputStream.close();
        }
        JSONArray recipeArray = data.getJSONArray("recipes");
        for (int i = 0; i < recipeArray.length(); i++) {
            JSONObject recipe = recipeArray.getJSONObject(i);
            recipes.put(recipe.getString("code"), recipe);
        }
    }

    // Every "key=value" after the path, split at '?' and '&' (a base without '?' still works).
    private static HashMap<String, String> readParameters(String target) {
        HashMap<String, String> parameters = new HashMap<>();
        String[] parts = target.split("[?&]");
        for (int i = 1; i < parts.length; i++) {
            int equals = parts[i].indexOf('=');
            if (equals <= 0) {
                continue;
            }
            try {
                parameters.put(URLDecoder.decode(parts[i].substring(0, equals), "UTF-8"), URLDecoder.decode(parts[i].substring(equals + 1), "UTF-8"));
            } catch (Exception e) {
                parameters.put(parts[i].substring(0, equals), parts[i].substring(equals + 1));
            }
        }
        return parameters;
    }

    private synchronized void answer(HttpExchange exchange) throws IOException {
        try {
            HashMap<String, String> p = readParameters(exchange.getRequestURI().getRawPath() + (exchange.getRequestURI().getRawQuery() == null ? "" : "?" + exchange.getRequestURI().getRawQuery()));
            String type = p.get("type");
            String page = p.get("page");

            if (p.containsKey("onboarding")) {
                if ("home".equals(p.get("onboarding"))) {
                    send(exchange, 200, "image/png", solidPng(160, 100, 0xF4A340));
                } else if ("signup".equals(p.get("onboarding"))) {
                    send(exchange, 200, "image/png", solidPng(160, 100, 0x2A9D8F));
                } else {
                    sendText(exchange, 404, "not found");
                }
            } else if (p.containsKey("image")) {
                String name = p.get("image");
                if (recipes.containsKey(name) || isCategory(name) || "ad".equals(name)) {
                    send(exchange, 200, "image/png", solidPng(96, 64, colourOf(name)));
                } else {
                    sendText(exchange, 404, "not found");
                }
            } else if (p.containsKey("adjust")) {
                JSONObject recipe = recipes.get(p.get("code"));
                if (recipe == null) {
                    sendText(exchange, 404, "unknown recipe");
                    return;
                }
                String scaled = scaleIngredients(recipe, p.get("adjust"));
                if (scaled == null) {
                    sendText(exchange, 400, "cannot scale");
                    return;
                }
                JSONObject response = new JSONObject();
                response.put("ingredients", scaled);
                sendJson(exchange, response);
            } else if (p.containsKey("followCat")) {
                String category = p.get("category");
                if (!isCategory(category) && !isChip(category)) {
                    sendStatus(exchange, false);
                    return;
                }
                if ("true".equals(p.get("follow"))) {
                    following.add(category);
                } else {
                    following.remove(category);
                }
                sendStatus(exchange, true);
            } else if (p.containsKey("shoppinglist")) {
                String code = p.get("code");
                String ingredient = p.get("ingredient");
                if (!recipes.containsKey(code)) {
                    sendStatus(exchange, false);
                    return;
                }
                LinkedHashSet<String> items = shoppingList.get(code);
                if (items == null) {
                    items = new LinkedHashSet<>();
                    shoppingList.put(code, items);
                }
                ArrayList<String> changed = new ArrayList<>();
                if ("1".equals(ingredient)) {
                    JSONObject recipe = recipes.get(code);
                    if (recipe != null) {
                        JSONArray ingredients = recipe.getJSONArray("ingredients");
                        for (int i = 0; i < ingredients.length(); i++) {
                            changed.add(ingredients.getString(i));
                        }
                    }
                } else if (ingredient != null) {
                    changed.add(ingredient);
                }
                if ("true".equals(p.get("added"))) {
                    items.addAll(changed);
                } else {
                    items.removeAll(changed);
                }
                if (items.isEmpty()) {
                    shoppingList.remove(code);
                }
                sendStatus(exchange, true);
            } else if (p.containsKey("collections")) {
                if (!recipes.containsKey(p.get("code"))) {
                    sendStatus(exchange, false);
                    return;
                }
                ArrayList<String> names = new ArrayList<>();
                for (String name : p.get("collections").split(",")) {
                    if (name.trim().length() > 0) {
                        names.add(name.trim());
                    }
                }
                if (names.isEmpty()) {
                    collections.remove(p.get("code"));
                } else {
                    collections.put(p.get("code"), names);
                }
                sendStatus(exchange, true);
            } else if ("setFavourite".equals(type)) {
                if (!recipes.containsKey(page)) {
                    sendStatus(exchange, false);
                    return;
                }
                if ("1".equals(p.get("favstatus"))) {
                    favourites.add(page);
                } else {
                    favourites.remove(page);
                }
                sendStatus(exchange, true);
            } else if ("attr".equals(type)) {
                JSONObject attr = data.getJSONObject("attributes").optJSONObject(page);
                if (attr == null) {
                    sendText(exchange, 404, "unknown recipe");
                    return;
                }
                JSONObject response = new JSONObject();
                response.put("attr", attr);
                sendJson(exchange, response);
            } else if ("json".equals(type) && p.containsKey("code")) {
                String code = p.get("code");
                if (!recipes.containsKey(code)) {
                    sendText(exchange, 404, "unknown recipe");
                    return;
                }
                JSONArray comments = data.getJSONObject("comments").optJSONArray(code);
                if (comments == null) {
                    comments = new JSONArray();
                }
                JSONObject response = new JSONObject();
                response.put("count", String.valueOf(comments.length()));
                response.put("comments", comments);
                sendJson(exchange, response);
            } else if ("home".equals(page) && "feed".equals(type)) {
                JSONObject response = new JSONObject();
                response.put("recipes", data.getJSONArray("recipes"));
                response.put("categories", data.getJSONArray("categories"));
                response.put("popInAd", data.getJSONObject("popInAd"));
                sendJson(exchange, response);
            } else if ("home".equals(page) && "onboard".equals(type)) {
                JSONObject home = new JSONObject();
                home.put("topChips", data.getJSONArray("topChips"));
                JSONObject response = new JSONObject();
                response.put("home", home);
                sendJson(exchange, response);
            } else {
                sendText(exchange, 404, "not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendText(exchange, 500, "error");
        } finally {
            exchange.close();
        }
    }

    private boolean isCategory(String name) throws Exception {
        JSONArray categories = data.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            if (categories.getJSONObject(i).getString("dbname").equals(name)) {
                return true;
            }
        }
        return false;
    }

    private boolean isChip(String category) throws Exception {
        JSONArray groups = data.getJSONArray("topChips");
        for (int i = 0; i < groups.length(); i++) {
            JSONArray children = groups.getJSONObject(i).getJSONArray("children");
            for (int j = 0; j < children.length(); j++) {
                if (children.getJSONObject(j).getString("category").equals(category)) {
                    return true;
                }
            }
        }
        return false;
    }

    // The recipe's ingredients, one per line, each leading quantity scaled from the recipe's
    // servings to adjust. Null when the recipe has no servings or adjust is no positive number.
    private static String scaleIngredients(JSONObject recipe, String adjust) throws Exception {
        long[] servings = parseQuantity(recipe.optString("servings", "").trim());
        long[] wanted = adjust == null ? null : parseQuantity(adjust.trim());
        if (servings == null || wanted == null || servings[0] == 0 || wanted[0] == 0) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        JSONArray ingredients = recipe.getJSONArray("ingredients");
        for (int i = 0; i < ingredients.length(); i++) {
            String ingredient = ingredients.getString(i);
            Matcher matcher = QUANTITY_PATTERN.matcher(ingredient);
            if (matcher.matches()) {
                long[] quantity = parseQuantity(matcher.group(1));
                ingredient = formatQuantity(quantity[0] * wanted[0] * servings[1], quantity[1] * wanted[1] * servings[0]) + matcher.group(2);
            }
            if (i > 0) {
                builder.append("\n");
            }
            builder.append(ingredient);
        }
        return builder.toString();
    }

    // {numerator, denominator} of "1 1/2", "1/2", "2.5" or "3"; null when it is none of these.
    private static long[] parseQuantity(String text) {
        try {
            if (text.matches("\\d+\\s+\\d+/\\d+")) {
                String[] parts = text.split("\\s+");
                long[] fraction = parseQuantity(parts[1]);
                return new long[]{Long.parseLong(parts[0]) * fraction[1] + fraction[0], fraction[1]};
            } else if (text.matches("\\d+/\\d+")) {
                String[] parts = text.split("/");
                if (Long.parseLong(parts[1]) == 0) {
                    return null;
                }
                return new long[]{Long.parseLong(parts[0]), Long.parseLong(parts[1])};
            } else if (text.matches("\\d+(\\.\\d+)?")) {
                BigDecimal value = new BigDecimal(text);
                return new long[]{value.unscaledValue().longValue(), BigDecimal.TEN.pow(value.scale()).longValue()};
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // "3", "1 1/2", "1/4" for halves, thirds, quarters and eighths, else a decimal ("0.17").
    private static String formatQuantity(long numerator, long denominator) {
        long divisor = gcd(numerator, denominator);
        numerator = numerator / divisor;
        denominator = denominator / divisor;
        if (denominator == 1) {
            return String.valueOf(numerator);
        }
        if (denominator == 2 || denominator == 3 || denominator == 4 || denominator == 8) {
            long whole = numerator / denominator;
            String fraction = (numerator % denominator) + "/" + denominator;
            return whole > 0 ? whole + " " + fraction : fraction;
        }
        return new BigDecimal(numerator).divide(new BigDecimal(denominator), 2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static long gcd(long a, long b) {
        return b == 0 ? a : gcd(b, a % b);
    }

    private static int colourOf(String name) {
        int hash = name.hashCode() * 0x9E3779B1;
        // Each channel between 0x40 and 0xDF so that the colours stay apart from black and white.
        return ((0x40 + ((hash >>> 16) & 0xFF) % 0xA0) << 16) | ((0x40 + ((hash >>> 8) & 0xFF) % 0xA0) << 8) | (0x40 + (hash & 0xFF) % 0xA0);
    }

    // A solid-colour RGB PNG built byte by byte (no AWT needed).
    private static byte[] solidPng(int width, int height, int rgb) throws IOException {
        java.io.ByteArrayOutputStream raw = new java.io.ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write((rgb >> 16) & 0xFF);
                raw.write((rgb >> 8) & 0xFF);
                raw.write(rgb & 0xFF);
            }
        }
        java.io.ByteArrayOutputStream compressed = new java.io.ByteArrayOutputStream();
        java.util.zip.DeflaterOutputStream deflater = new java.util.zip.DeflaterOutputStream(compressed);
        deflater.write(raw.toByteArray());
        deflater.close();

        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(13);
        header.putInt(width).putInt(height).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        writeChunk(png, "IHDR", header.array());
        writeChunk(png, "IDAT", compressed.toByteArray());
        writeChunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void writeChunk(java.io.ByteArrayOutputStream png, String type, byte[] body) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(typeBytes);
        crc.update(body);
        png.write(java.nio.ByteBuffer.allocate(4).putInt(body.length).array());
        png.write(typeBytes);
        png.write(body);
        png.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static void sendStatus(HttpExchange exchange, boolean recorded) throws Exception {
        JSONObject response = new JSONObject();
        response.put("status", String.valueOf(recorded));
        sendJson(exchange, response);
    }

    private static void sendJson(HttpExchange exchange, JSONObject response) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", response.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void sendText(HttpExchange exchange, int status, String text) throws IOException {
        send(exchange, status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream outputStream = exchange.getResponseBody();
        outputStream.write(body);
        outputStream.close();
    }
}
