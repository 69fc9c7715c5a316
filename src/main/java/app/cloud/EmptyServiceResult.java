/*
 * Another BaseResult subtype with no members of its own.
 */
package app.cloud;

public class EmptyServiceResult extends BaseResult {


}
