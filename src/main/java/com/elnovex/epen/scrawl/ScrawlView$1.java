/*
 * Empty package-private class with no fields or methods.
 */
package com.elnovex.epen.scrawl;

class ScrawlView$1 {
}
