/*
 * Result type with no fields of its own; it carries only what BaseResult defines.
 */
package app.cloud;

public class ReportPlaceholder extends BaseResult {

    // 目前没有自定义下行参数
}
