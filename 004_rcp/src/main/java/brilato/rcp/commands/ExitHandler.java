/*
 * Eclipse e4 handler whose injected workbench is closed when the command executes.
 */
package brilato.rcp.commands;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.workbench.IWorkbench;

public class ExitHandler {

    @Execute
    public void execute(IWorkbench workbench) {
        workbench.close();
    }
}
