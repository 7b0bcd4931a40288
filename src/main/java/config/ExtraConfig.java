/*
 * Extra settings that a writer or an upload task may be given; the pipeline passes none.
 */
package config;

public class ExtraConfig {
}
