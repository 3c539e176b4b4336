/*
 * Carries no data; subscribers receive it by its type alone.
 */
package io.lorsavan.sslpinning.events;

public class DomainClickEvents {
}
