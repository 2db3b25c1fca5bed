/*
 * Holds one recipe and converts it to and from JSON with fromJson and toJson, which use the same
 * keys, so a recipe can be written out and read back. Missing top-level strings become empty
 * strings and missing lists become empty lists. Cocktail details are read only when the JSON has a
 * "cocktail" object, which also sets the cocktail flag. The info block is kept as raw text and
 * parsed on each getInfoJsonArray call. setNewIngredientsServing replaces the ingredient list and
 * the servings together.
 */
package com.garrivia.chickenfree.ModelClasses;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A recipe as the feed sends it and the databases keep it (see fromJson/toJson for the keys).
 * The attribute info is kept as JSON text, so the object stays Serializable for bundles.
 */
public class Recipe implements Serializable {

    private String shortCode;
    /**
     * This field is optional; getShort_code_original falls back to shortCode when it is null or
     * empty.
     */
    private String short_code_original;
    private String recipeName;
    private String imgUrl;
    private String thumb_url;
    private String category;
    private String duration;
    private String servings;
    private float rating;
    private boolean premium;
    private ArrayList<String> ingredientsArrayList = new ArrayList<>();
    private ArrayList<String> directionsArrayList = new ArrayList<>();
    private String calValue;
    private String protValue;
    private String fatValue;
    private String carbValue;

    private boolean cocktail;
    private String cocktailStrength;
    private String cocktailOrigin;
    private String cocktailpot_size;
    private String cocktailbaking_methods;
    private String cocktaildiet_type;
    private String cocktailCooking_difficulty;
    private String cocktailcooking_temperature;
    private String cocktailDescription;
    private String cocktailEquipment;

    /**
     * Raw JSON text of the info object, parsed again on every read.
     */
    private String infoJson;
    private String mPopInAdString;

    /**
     * fromJson builds a recipe without throwing on missing keys, because the opt* calls supply
     * defaults; for example, no "rating" gives 0 and no "ingredients" gives an empty list.
     */
    public static Recipe fromJson(JSONObject json) {
        Recipe recipe = new Recipe();
        recipe.shortCode = json.optString("code", "");
        recipe.recipeName = json.optString("name", "");
        recipe.imgUrl = json.optString("img", "");
        recipe.thumb_url = json.optString("thumb", "");
        recipe.category = json.optString("category", "");
        recipe.duration = json.optString("duration", "");
        recipe.servings = json.optString("servings", "");
        // optDouble returns a double, which is narrowed to float here.
        recipe.rating = (float) json.optDouble("rating", 0);
        recipe.premium = json.optBoolean("premium", false);
        recipe.ingredientsArrayList = toList(json.optJSONArray("ingredients"));
        recipe.directionsArrayList = toList(json.optJSONArray("directions"));
        recipe.calValue = json.optString("cal", "");
        recipe.protValue = json.optString("prot", "");
        recipe.fatValue = json.optString("fat", "");
        recipe.carbValue = json.optString("carb", "");
        // optJSONObject returns null when the key is absent or does not hold an object, and in
        // that case cocktail stays false.
        JSONObject cocktailJson = json.optJSONObject("cocktail");
        if (cocktailJson != null) {
            recipe.cocktail = true;
            // The cocktail strings default to null, while the top-level strings default to empty
            // text.
            recipe.cocktailStrength = cocktailJson.optString("strength", null);
            recipe.cocktailOrigin = cocktailJson.optString("origin", null);
            recipe.cocktailpot_size = cocktailJson.optString("pot_size", null);
            recipe.cocktailbaking_methods = cocktailJson.optString("baking_methods", null);
            recipe.cocktaildiet_type = cocktailJson.optString("diet_type", null);
            recipe.cocktailCooking_difficulty = cocktailJson.optString("difficulty", null);
            recipe.cocktailcooking_temperature = cocktailJson.optString("temperature", null);
            recipe.cocktailDescription = cocktailJson.optString("description", null);
            recipe.cocktailEquipment = cocktailJson.optString("equipment", null);
        }
        // The has() checks leave infoJson and short_code_original null when their keys are absent.
        // When "info" holds an object, optString returns its JSON text, which getInfoJsonArray
        // parses later.
        if (json.has("info"))
            recipe.infoJson = json.optString("info", null);
        if (json.has("short_code_original"))
            recipe.short_code_original = json.optString("short_code_original", null);
        return recipe;
    }

    /**
     * toJson writes the keys that fromJson reads, so a round trip keeps every field this class
     * stores.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", shortCode);
            json.put("name", recipeName);
            json.put("img", imgUrl);
            json.put("thumb", thumb_url);
            json.put("category", category);
            json.put("duration", duration);
            json.put("servings", servings);
            // The rating is widened to double for put(String, double); a JSONException from any
            // put is logged, and the keys after it are left out.
            json.put("rating", (double) rating);
            json.put("premium", premium);
            json.put("ingredients", new JSONArray(ingredientsArrayList));
            json.put("directions", new JSONArray(directionsArrayList));
            json.put("cal", calValue);
            json.put("prot", protValue);
            json.put("fat", fatValue);
            json.put("carb", carbValue);
            if (cocktail) {
                JSONObject cocktailJson = new JSONObject();
                cocktailJson.put("strength", cocktailStrength);
                cocktailJson.put("origin", cocktailOrigin);
                cocktailJson.put("pot_size", cocktailpot_size);
                cocktailJson.put("baking_methods", cocktailbaking_methods);
                cocktailJson.put("diet_type", cocktaildiet_type);
                cocktailJson.put("difficulty", cocktailCooking_difficulty);
                cocktailJson.put("temperature", cocktailcooking_temperature);
                cocktailJson.put("description", cocktailDescription);
                cocktailJson.put("equipment", cocktailEquipment);
                json.put("cocktail", cocktailJson);
            }
            // put with a null value removes the key, so a null info or short_code_original is
            // simply absent, and fromJson's has() checks keep them null on the way back. info is
            // written back as a string, and fromJson's optString reads either form.
            json.put("info", infoJson);
            json.put("short_code_original", short_code_original);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * A null array, which comes from a missing key or one that does not hold an array, gives an
     * empty list.
     */
    private static ArrayList<String> toList(JSONArray array) {
        ArrayList<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        }
        return list;
    }

    public String getShortCode() {
        return shortCode;
    }

    public String getShort_code_original() {
        // For example, with short_code_original "" or null, the method returns shortCode.
        if (short_code_original == null || short_code_original.isEmpty())
            return getShortCode();
        return short_code_original;
    }

    public void setShort_code_original(String short_code_original) {
        this.short_code_original = short_code_original;
    }

    public String getRecipeName() {
        return recipeName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public String getCategory() {
        return category;
    }

    public String getDuration() {
        return duration;
    }

    public String getServings() {
        return servings;
    }

    public float getRating() {
        return rating;
    }

    public boolean isPremium() {
        return premium;
    }

    public boolean isCocktail() {
        return cocktail;
    }

    public ArrayList<String> getIngredientsArrayList() {
        return ingredientsArrayList;
    }

    public ArrayList<String> getDirectionsArrayList() {
        return directionsArrayList;
    }

    /** The ingredients one per line. */
    public String getIngredients() {
        // For example, [a, b] gives "a\nb", and an empty list gives "".
        return String.join("\n", ingredientsArrayList);
    }

    /**
     * Takes the server's scaled ingredients (one per line) and the new servings. Returns false,
     * changing nothing, when the text is empty.
     */
    public boolean setNewIngredientsServing(String ingredients, int servings) {
        // Text that is only whitespace is also rejected, so the old list and servings stay
        // unchanged.
        if (ingredients == null || ingredients.trim().isEmpty())
            return false;
        ArrayList<String> list = new ArrayList<>();
        // split drops trailing empty strings, so a final newline adds no blank ingredient, while
        // blank lines in the middle are kept.
        for (String line : ingredients.split("\n")) {
            list.add(line);
        }
        this.ingredientsArrayList = list;
        // servings is stored as text; for example, 4 becomes "4".
        this.servings = String.valueOf(servings);
        return true;
    }

    public String getCalValue() {
        return calValue;
    }

    public String getProtValue() {
        return protValue;
    }

    public String getFatValue() {
        return fatValue;
    }

    public String getCarbValue() {
        return carbValue;
    }

    public String getCocktailStrength() {
        return cocktailStrength;
    }

    public String getCocktailOrigin() {
        return cocktailOrigin;
    }

    public String getCocktailpot_size() {
        return cocktailpot_size;
    }

    public String getCocktailbaking_methods() {
        return cocktailbaking_methods;
    }

    public String getCocktaildiet_type() {
        return cocktaildiet_type;
    }

    public String getCocktailCooking_difficulty() {
        return cocktailCooking_difficulty;
    }

    public String getCocktailcooking_temperature() {
        return cocktailcooking_temperature;
    }

    public String getCocktailDescription() {
        return cocktailDescription;
    }

    public String getCocktailEquipment() {
        return cocktailEquipment;
    }

    /** The attribute info (title, name, desc, deeplink); an empty object when none was loaded. */
    public JSONObject getInfoJsonArray() {
        // Each call parses the text again, so changes made to the returned object are not stored
        // back; invalid text is logged and gives an empty object.
        try {
            if (infoJson != null && !infoJson.isEmpty())
                return new JSONObject(infoJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    public void setInfoJsonArray(String infoJson) {
        this.infoJson = infoJson;
    }

    public void setmPopInAdString(String mPopInAdString) {
        this.mPopInAdString = mPopInAdString;
    }
}
