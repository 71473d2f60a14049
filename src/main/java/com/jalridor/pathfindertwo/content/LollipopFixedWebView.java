/*
 * A WebView whose constructors all pass a context built by getFixedContext, and whose link handler
 * shows database entries in popups instead of navigating. setLinkHandle installs a WebViewClient
 * that turns each clicked URL into a table name plus an id or a name. It then calls
 * showEntryPopup, which loads the row through GlobalHandler and shows it with CustomDialog. Two
 * URL forms are handled: ".aspx?" links with ID= or NAME=, mapped through a lookup of page names,
 * and a fixed set of host prefixes, each mapped to one table. Every return path of the URL handler
 * gives true, so the WebView never loads a clicked link itself.
 */
package com.jalridor.pathfindertwo.content;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalridor.pathfindertwo.database.handlers.GlobalHandler;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class LollipopFixedWebView extends WebView {

    public LollipopFixedWebView(Context context) {
        super(getFixedContext(context));
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs) {
        super(getFixedContext(context), attrs);
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(getFixedContext(context), attrs, defStyleAttr);
    }

    /**
     * The four-argument WebView constructor with defStyleRes exists only from Lollipop on, hence
     * the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(getFixedContext(context), attrs, defStyleAttr, defStyleRes);
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(getFixedContext(context), attrs, defStyleAttr, privateBrowsing);
    }

    /**
     * An id of -1 means look the entry up by name; any other id, including 0, looks it up by id. A
     * map without a "name" key is shown as a not-found popup.
     */
    private void showEntryPopup(Activity activity, String tableName, int id, String name) {

        GlobalHandler GH = new GlobalHandler();
        HashMap<String, String> data;

        if (id == -1){
            data = GH.getEntryByName(tableName, name);
        } else {
            data = GH.getEntryById(tableName, id);
        }

        if (data.containsKey("name")){
            CustomDialog.showPopup(activity, data.get("name"), data.get("full_text"));
        } else {
            CustomDialog.showPopup(activity, "Entry not found.", "There is no such item.");
        }
    }

    /**
     * Gives a new context built from the given one with an empty Configuration. Every constructor
     * passes this context to the superclass instead of the caller's.
     */
    public static android.content.Context getFixedContext(android.content.Context context) {
        return context.createConfigurationContext(new Configuration());
    }

    public void setLinkHandle(final Activity activity) {
        this.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Maps the page name in a reference URL to a table name; the map is rebuilt on
                // each click.
                Map<String, String> linkLookup = new HashMap<String, String>() {
                    {
                        put("Traits",   "traits");
                        put("Monsters",   "monsters");
                        put("Ancestries",   "ancestries");
                        put("Archetypes",   "archetypes");
                        put("Backgrounds",   "backgrounds");
                        put("Classes",   "classes");
                        put("Deities",   "deities");
                        put("Domains",   "domains");
                        put("Equipment",   "equipments");
                        put("Feats",   "feats");
                        put("Hazards",   "hazards");
                        put("Skills",   "skills");
                        put("Spells",   "spells");
                        put("Locations",   "locations");
                        put("Campaign",   "campaign");
                    }
                };

                String pageName = url;
                // After the site prefix is stripped, a link such as ".../Spells.aspx?ID=42" leaves
                // "Spells.aspx?ID=42" for the checks below.
                if (url.contains(".aspx?")) {
                    pageName = url.replace("https://complete-reference.com/", "");

                    for (Map.Entry<String, String> page : linkLookup.entrySet()) {
                        System.out.println(page.getKey() + " = " + page.getValue());

                        if (pageName.contains(page.getKey() + ".aspx") && pageName.contains(".aspx?ID=")) {
                            // With "Spells.aspx?ID=42" this leaves "42", so the popup looks up id
                            // 42 in "spells". Any trailing text, such as "42&x=1", fails to parse
                            // and falls back to id 0.
                            String pageId = pageName.replace(page.getKey()+".aspx?ID=","");
                            int idValue;
                            try {
                                idValue = Integer.parseInt(pageId);
                            } catch (Exception e){
                                idValue = 0;
                            }

                            showEntryPopup(activity, page.getValue(), idValue, "");
                            return true;
                        } else if (pageName.contains(page.getKey() + ".aspx") && pageName.contains(".aspx?NAME=")) {
                            // With "Feats.aspx?NAME=Power%20Attack" the decoded name "Power
                            // Attack" is looked up in "feats" by name.
                            String entryName = URLDecoder.decode(pageName.replace(page.getKey()+".aspx?NAME=",""));

                            showEntryPopup(activity, page.getValue(), -1, entryName);
                            return true;
                        }
                    }
                }

                // Each prefix is stripped in turn; a change against the original url picks the table.
                String link = url.replace("http://fake.com/","");
                if (!link.equals(url)){
                    link = link.replace("%20", " ");
                    Log.v("url", link);
                    showEntryPopup(activity, "spells", -1, link);
                    return true;
                }
                link = link.replace("http://spell.com/","");
                if (!link.equals(url)){
                    link = link.replace("%20", " ");
                    Log.v("url", link);
                    showEntryPopup(activity, "spells", -1, link);
                    return true;
                }
                link = link.replace("http://item.com/","");
                if (!link.equals(url)){
                    link = link.replace("%20", " ");
                    Log.v("url", link);
                    showEntryPopup(activity, "equipments", -1, link);
                    return true;
                }
                link = link.replace("http://feat.com/","");
                if (!link.equals(url)){
                    link = link.replace("%20", " ");
                    Log.v("url", link);
                    showEntryPopup(activity, "feats", -1, link);
                    return true;
                }
                link = link.replace("http://skill.com/","");
                if (!link.equals(url)){
                    link = link.replace("%20", " ");
                    showEntryPopup(activity, "skills", -1, link);
                    return true;
                }
                link = link.replace("http://monster.com/","");
                if (!link.equals(url)){
                    link = link.replace("%20", " ");
                    showEntryPopup(activity, "monsters", -1, link);
                    return true;
                }
                link = link.replace("http://equipment.com/","");
                if (!link.equals(url)){
                    link = link.replace("%20", " ");
                    showEntryPopup(activity, "equipments", -1, link);
                    return true;
                }
                link = link.replace("http://class.com/","");
                if (!link.equals(url)){
                    link = link.replace("%20", " ");
                    showEntryPopup(activity, "classes", -1, link);
                    return true;
                }
                link = link.replace("http://race.com/","");
                if (!link.equals(url)){
                    link = link.replace("%20", " ");
                    showEntryPopup(activity, "ancestries", -1, link);
                    return true;
                }
                link = link.replace("http://story.com/","");
                if (!link.equals(url)){
                    link = link.replace("%20", " ");
                    showEntryPopup(activity, "story", -1, link);
                    return true;
                }
                link = link.replace("http://npc.com/","");
                if (!link.equals(url)){
                    link = link.replace("%20", " ");
                    showEntryPopup(activity, "npc", -1, link);
                    return true;
                }
                link = link.replace("http://location.com/","");
                if (!link.equals(url)){
                    link = link.replace("%20", " ");
                    showEntryPopup(activity, "location", -1, link);
                    return true;
                }

                // A URL that matches no prefix is still consumed: nothing loads and no popup
                // appears.
                return true;
            }
        });
    }
}
