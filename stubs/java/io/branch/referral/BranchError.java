/*
 * Stand-in for the Branch error handed to the init callback (the stand-in never reports one).
 */
package io.branch.referral;

public class BranchError {
}
