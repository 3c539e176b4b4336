/*
 * Holds a named HTTPS address and the pins expected for it. Both constructors leave fingerprints
 * as a mutable ArrayList, empty with the two-argument form. getFingerprints hands out that same
 * list, so later pin checks see additions made through it or through addFingerprint.
 */
package io.lorsavan.sslpinning.models;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Domain {
    private String name;
    private Uri uri;
    private List<String> fingerprints = new ArrayList<>();

    public Domain(String name, Uri uri) {
        this.uri = uri;
        this.name = name;
    }

    public Domain(String name, Uri uri, String ... fingerprints) {
        this.uri = uri;
        this.name = name;
        // copied so that addFingerprint can still add to it
        this.fingerprints = new ArrayList<>(Arrays.asList(fingerprints));
    }

    /**
     * An empty list makes DomainCheckerTask log the server's pins instead of enforcing any.
     */
    public List<String> getFingerprints() {
        return fingerprints;
    }

    public void addFingerprint(String fingerprint) {
        fingerprints.add(fingerprint);
    }

    public String getName() {
        return name;
    }

    public Uri getUri() {
        return uri;
    }
}
