/*
 * Builds the fixed set of domains the app checks, each with a display name, an HTTPS address and
 * its expected pins. createCertificatePinning calls one private factory per domain and collects
 * the results in order. The pins use OkHttp's "sha1/" plus base64 form, which DomainCheckerTask
 * hands to CertificatePinner for the URI's host.
 */
package io.lorsavan.sslpinning;

import android.net.Uri;
import android.support.annotation.NonNull;

import io.lorsavan.sslpinning.models.Domain;

import java.util.Arrays;
import java.util.List;

public class SslPinningUtils {

    public SslPinningUtils() {
    }

    /**
     * Arrays.asList gives a fixed-size list, so entries can be replaced but not added or removed.
     * The order of these calls is the order of the list.
     */
    public List<Domain> createCertificatePinning() {

        return Arrays.asList(
                createSCBDomain(),
                createKBankDomain(),
                createBBKOnlineDomain(),
                createKrungSriDomain(),
                createGoogleThaiDomain(),
                createFBDomain()
        );
    }

    @NonNull
    private Domain createKrungSriDomain() {
        // A request to this host passes if any one of these pins matches a certificate in the
        // server's chain.
        return new Domain("KrungSri Online", Uri.parse("https://www.krungsrionline.com"),
                "sha1/KxNnAfVLwlLQB2pkFudZs7aTdmA=",
                "sha1/R0nfFlf0bIvSjHkbmfufKIEqYOA=",
                "sha1/sYEIGhmkwJQf+uiVKMEkyZs0rMc=");
    }

    @NonNull
    private Domain createBBKOnlineDomain() {
        return new Domain("BBL Online", Uri.parse("https://ibanking.bangkokbank.com"),
                "sha1/BjjPGGkOUC95waZHUr+Hsek9alE=",
                "sha1/R0nfFlf0bIvSjHkbmfufKIEqYOA=");
    }

    @NonNull
    private Domain createKBankDomain() {
        return new Domain("KBank", Uri.parse("https://online.kasikornbankgroup.com"),
                "sha1/HBBXJZV7IJCkMHqQJwNXsXYfZtA=",
                "sha1/R0nfFlf0bIvSjHkbmfufKIEqYOA=",
                "sha1/sYEIGhmkwJQf+uiVKMEkyZs0rMc=");
    }

    @NonNull
    private Domain createGoogleThaiDomain() {
        return new Domain("Google Thailand", Uri.parse("https://www.google.co.th"),
                "sha1/uE44r/ERFK5/2RveWsKPq7YE98=", "sha1/Q9rWMO5T+KmAym79hfRqo3mQ4Oo=",
                "sha1/wHqYaI2J+6sFZAwRfap9ZbjKzE4=");
    }

    @NonNull
    private Domain createSCBDomain() {
        return new Domain("SCB Easy", Uri.parse("https://www.scbeasy.com"),
                "sha1/isNvgTdoZHZ8WdpBUX3MTG4MBow=",
                "sha1//qYVMfkao6kpybofkdgsNIjLfvE=",
                "sha1/qzDTr0vY8WtYae5FaSnahLhzlIg=");
    }

    @NonNull
    private Domain createFBDomain() {
        return new Domain("Facebook", Uri.parse("https://www.facebook.com"),
                "sha1/toZ2GRnRjC9P5VVUdCpOrFH8lfQ",
                "sha1/lfnXQ0sc5x3vQhHua+PA4CVvrZU=");
    }

}
