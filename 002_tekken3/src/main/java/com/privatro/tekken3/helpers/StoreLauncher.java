/*
 * Opens app-store pages for this app or its developer by starting an activity with a
 * store-specific URI. Each method first reads the package name from the context into a field,
 * builds an Intent and starts it. If no installed app can handle the intent, the thrown exception
 * is caught and a short Toast is shown instead. No state carries between calls apart from that
 * field.
 */
package com.privatro.tekken3.helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class StoreLauncher {

    private Context context;
    private String authorId = "example_dev-0000";
    private String packageName;

    public static String siteUrl = "https://www.avvalmarket.ir/frontpage/";

    public StoreLauncher(Context context) {
        this.context = context;

    }

    public void openBazaarDetails() {
        packageName = context.getPackageName();

        try {
            // setPackage limits the intent to one store app, so when that app is absent
            // startActivity throws ActivityNotFoundException and the toast below appears.
            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setData(Uri.parse("bazaar://details?id=" + packageName));
            intent.setPackage("com.farsitel.bazaar");
            context.startActivity(intent);

        } catch (Exception e) {
            Toast.makeText(context, " \u0627\u0628\u062a\u062f\u0627 \u06a9\u0627\u0641\u0647 \u0628\u0627\u0632\u0627\u0631 \u0631\u0627 \u0646\u0635\u0628 \u0641\u0631\u0645\u0627\u064a\u064a\u062f", Toast.LENGTH_SHORT).show();
        }

    }

    public void openBazaarAuthorPage() {
        packageName = context.getPackageName();

        try {

            Intent intent = new Intent(Intent.ACTION_EDIT);
            // Targets the developer's collection by authorId instead of the package name.
            intent.setData(Uri.parse("bazaar://collection?slug=by_author&aid=" + authorId));
            intent.setPackage("com.farsitel.bazaar");
            context.startActivity(intent);

        } catch (Exception e) {
            Toast.makeText(context, " \u0627\u0628\u062a\u062f\u0627 \u06a9\u0627\u0641\u0647 \u0628\u0627\u0632\u0627\u0631 \u0631\u0627 \u0646\u0635\u0628 \u0641\u0631\u0645\u0627\u064a\u064a\u062f", Toast.LENGTH_SHORT).show();
        }

    }

    public void openMyketComment() {
        packageName = context.getPackageName();

        try {

            String url = "myket://comment/#Intent;scheme=comment;package=" + packageName + ";end";
            // No package is set, so any app registered for this URI scheme may handle it; the
            // toast appears only if none does.
            Intent myketIntent = new Intent();
            myketIntent.setAction(Intent.ACTION_VIEW);
            myketIntent.setData(Uri.parse(url));
            context.startActivity(myketIntent);

        } catch (Exception e) {
            Toast.makeText(context, " \u0627\u0628\u062a\u062f\u0627 \u0645\u0627\u064a\u06a9\u062a \u0631\u0627 \u0646\u0635\u0628 \u0641\u0631\u0645\u0627\u064a\u064a\u062f", Toast.LENGTH_SHORT).show();
        }

    }

    public void openMyketDeveloperPage() {
        packageName = context.getPackageName();

        try {

            // A plain http URL with no package set, so a browser can open it when the store app is
            // missing, which makes the toast less likely here.
            String url = "http://myket.ir/DeveloperApps.aspx?Packagename=" + packageName;
            Intent myketIntent = new Intent();
            myketIntent.setAction(Intent.ACTION_VIEW);
            myketIntent.setData(Uri.parse(url));
            context.startActivity(myketIntent);

        } catch (Exception e) {
            Toast.makeText(context, " \u0627\u0628\u062a\u062f\u0627 \u0645\u0627\u064a\u06a9\u062a \u0631\u0627 \u0646\u0635\u0628 \u0641\u0631\u0645\u0627\u064a\u064a\u062f", Toast.LENGTH_SHORT).show();
        }

    }

    public void openIranAppsProfile() {
        packageName = context.getPackageName();
        try {
            // ACTION_EDIT with an http URI, limited to one package, so only that store app can
            // receive it.
            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setPackage("ir.tgbs.android.iranapp");
            intent.setData(Uri.parse("http://iranapps.ir/user/example-developer"));
            context.startActivity(intent);
        } catch (Exception e1) {
            Toast.makeText(context, " \u0627\u0628\u062a\u062f\u0627 \u0627\u064a\u0631\u0627\u0646 \u0622\u067e\u0633 \u0631\u0627 \u0646\u0635\u0628 \u0641\u0631\u0645\u0627\u064a\u064a\u062f", Toast.LENGTH_SHORT).show();
        }

    }


    public void openIranAppsComment() {
        packageName = context.getPackageName();

        try {
            Intent iranAppsComment = new Intent(Intent.ACTION_VIEW);
            iranAppsComment.setPackage("ir.tgbs.android.iranapp");
            // The package name goes into the URL path, followed by fixed query parameters.
            iranAppsComment.setData(Uri.parse("http://iranapps.ir/app/" + packageName + "?a=comment&r=5"));
            context.startActivity(iranAppsComment);
        } catch (Exception e1) {
            Toast.makeText(context, " \u0627\u0628\u062a\u062f\u0627 \u0627\u064a\u0631\u0627\u0646 \u0622\u067e\u0633 \u0631\u0627 \u0646\u0635\u0628 \u0641\u0631\u0645\u0627\u064a\u064a\u062f", Toast.LENGTH_SHORT).show();
        }

    }
}
