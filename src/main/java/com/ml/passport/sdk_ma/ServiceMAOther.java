/*
 * Hook class that ServiceMA calls; it inherits every ServiceMAOtherBase default unchanged.
 */
package com.ml.passport.sdk_ma;

public class ServiceMAOther extends ServiceMAOtherBase {
}
