/*
 * Carries the URL typed into the add-domain dialog to bus subscribers.
 */
package io.lorsavan.sslpinning.events;

public class AddDomainEvents {
    private String url;

    public AddDomainEvents(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
