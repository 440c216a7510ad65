/*
 * A plain list of a company's branches, filled from the branchList array of a company reply.
 */
package zenviro.app.gnet.zenviro;

import java.util.ArrayList;

public class BranchList extends ArrayList<Branch> {
}
