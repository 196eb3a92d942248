package brilato.core.model.consensusmodel;

import brilato.behavior.service.IBehaviorService;
import brilato.consensusmodel.Execution;
import brilato.core.Activator;
import brilato.core.model.consensusmodel.variable.EVariableTypes;
import brilato.core.model.consensusmodel.variable.Variable;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.wiring.FrameworkWiring;

public class ConsensusModelsManager {
	/**
	 * Created eagerly at class load, when the extension registry is read; it is read again once the
	 * consensus models plug-ins are installed, so their models are listed too.
	 */
	private static ConsensusModelsManager INSTANCE = new ConsensusModelsManager();
	private List<Bundle> installedBundles = null;
	private static final String CONSENSUS_MODELS_PATH="cm";
	/**
	 * Every model is keyed by its id attribute; a later extension with the same id replaces the
	 * earlier one in each map.
	 */
	private Map<String, ConsensusModelRegistry> registers = new HashMap<String, ConsensusModelRegistry>();
	/**
	 * Each id also lands in exactly one of these two maps, split by the WithFeedback attribute.
	 */
	private Map<String, ConsensusModelRegistry> withFeedback = new HashMap<String, ConsensusModelRegistry>();
	private Map<String, ConsensusModelRegistry> withoutFeedback = new HashMap<String, ConsensusModelRegistry>();
	
	/**
	 * The id of the selected model, and the configuration values and model given by the last
	 * setConfiguration.
	 */
	private String selection = null;
	private Map<String, String> configurationValues = null;
	private Configuration configuration = null;
	private ConsensusModel consensusModel = null;
	private boolean validConfiguration = false;
	
	
	private ConsensusModelsManager(){
		this.loadRegisters();
	}
	
	public static ConsensusModelsManager getInstance(){
		return INSTANCE;
	}
	
	// Installs every jar found in the "cm" folder of the working directory as a bundle
	public void installConsensusModelsPlugins(){
		// Builds the path "<user.dir>/cm" with the platform separator.
		String path = System.getProperty("user.dir") + File.separator + CONSENSUS_MODELS_PATH;
		File directory = new File(path);
		BundleContext context = Activator.getContext();
		String bundlePrefix = "file://" + path + File.separator;
		String bundlePath = null;
		Bundle bundle = null;
		
		if(directory.isDirectory()){
			for(String filename: directory.list()){
				if(filename.endsWith(".jar")){
					try{
						bundlePath = bundlePrefix + filename;
						// A jar that fails to install is skipped silently and is not recorded for
						// later uninstall.
						bundle = context.installBundle(bundlePath);
						// Stays null until the first successful install, which is why uninstall
						// checks for null.
						if(installedBundles == null){
							installedBundles = new LinkedList<Bundle>();
						}
						installedBundles.add(bundle);
					}catch(BundleException be){}
				}
			}
		}
		// Resolves the installed bundles, so the registry holds their models, and reads it again
		if(installedBundles != null){
			context.getBundle(0).adapt(FrameworkWiring.class).resolveBundles(installedBundles);
			this.loadRegisters();
		}
	}
	
	/**
	 * Stops then uninstalls each recorded bundle; a failure on one bundle does not stop the rest.
	 */
	public void uninstallConsensusModelsPlugins(){
		if(installedBundles != null){
			for(Bundle bundle: installedBundles){
				try{
					if(bundle != null){
						bundle.stop();
						bundle.uninstall();
					}
				}catch(BundleException be){}
			}
		}
	}
	
	private void loadRegisters(){
		ConsensusModelRegistry registry = null;
		IExtensionRegistry reg = Platform.getExtensionRegistry();
		
		IConfigurationElement[] extensions = reg.getConfigurationElementsFor(ConsensusModel.EXTENSION_POINT);
		for (IConfigurationElement extension : extensions) {
			registry = new ConsensusModelRegistry(extension);
			this.registers.put(registry.getElement(EElements.id), registry);
			String withFeedbackValue = registry.getElement(EElements.WithFeedback);
			// A missing WithFeedback attribute, or any value other than "true" in any case, counts
			// as without feedback.
			boolean auxWithFeedback = false;
			if(withFeedbackValue != null){
				auxWithFeedback = Boolean.parseBoolean(withFeedbackValue);
			}
			if(auxWithFeedback){
				this.withFeedback.put(registry.getElement(EElements.id), registry);
			}else{
				this.withoutFeedback.put(registry.getElement(EElements.id), registry);
			}
		}
	}
	
	public String[] getIDs(){
		return this.registers.keySet().toArray(new String[0]);
	}
	
	public String[] getWithFeedbackConsensusModelsIDs(){
		return this.withFeedback.keySet().toArray(new String[0]);
	}
	
	public String[] getWithoutFeedbackConsensusModelsIDs(){
		return this.withoutFeedback.keySet().toArray(new String[0]);
	}
	
	public ConsensusModelRegistry getRegistry(String ID){
		return this.registers.get(ID);
	}
	
	/**
	 * Returns null when the id is unknown or when creating the class or any variable throws, since
	 * every exception is caught.
	 */
	public ConsensusModel initConsensusModel(String ID, IBehaviorService behaviorService){
		ConsensusModel result = null;
		
		try{
			ConsensusModelRegistry consensus_model_registry = this.getRegistry(ID);
			IConfigurationElement configuration = consensus_model_registry.getConfiguration();
			String className = EElements.ConsensusModel.toString();
			// Instantiates the class named by the "ConsensusModel" attribute of the extension
			// element.
			result = (ConsensusModel) configuration.createExecutableExtension(className);
			String[] variablesIDs = consensus_model_registry.getVariablesIDs();
			
			Variables variables = new Variables();
			
			for(String id: variablesIDs){
				variables.addVariable(new Variable(consensus_model_registry.getVariableRegistry(id)));
			}
			
			// Read straight from the configuration, so it follows the same rule as the feedback
			// split in loadRegisters.
			boolean withFeedback = Boolean.parseBoolean(configuration.getAttribute(ConsensusModel.WITH_FEEDBACK));
			
			if(withFeedback){
				// Feedback models always get these two extra non-array, non-internal String
				// variables, added after the declared ones.
				variables.addVariable(new Variable(ConsensusModel.STATISTICAL_ENVIRONMENT, "", EVariableTypes.String.name(), "", "", "false", "false"));
				variables.addVariable(new Variable(ConsensusModel.BEHAVIOR, "", EVariableTypes.String.name(), "", "",  "false", "false"));
			}
			
			result.setVariables(variables);
			
			// Set on the ConsensusModel type rather than on this instance, so every model shares
			// the last service given.
			ConsensusModel.setBehaviorService(behaviorService);
			
		}catch(Exception e){
			result = null;
		}
		
		return result;
	}

	public String getSelection(){
		return this.selection;
	}
	
	public void setSelection(String ID){
		this.selection = ID;
	}
	
	/**
	 * Configures the selected model with the given values, keyed by variable id; a variable
	 * without a value takes its default. Null forgets the configuration.
	 * @param values the configuration values, or null.
	 */
	public void setConfiguration(Map<String, String> values){
		this.configurationValues = values;
		this.configuration = null;
		this.consensusModel = null;
		this.validConfiguration = false;
		if(values != null){
			IBehaviorService behaviorService = null;
			BundleContext context = Activator.getContext();
			if(context != null){
				ServiceReference<IBehaviorService> reference = context.getServiceReference(IBehaviorService.class);
				behaviorService = (reference != null) ? context.getService(reference) : null;
			}
			this.consensusModel = initConsensusModel(this.selection, behaviorService);
			if(this.consensusModel != null){
				this.configuration = new Configuration();
				try{
					for(Variable variable: this.consensusModel.getVariables().getVariables()){
						String value = values.get(variable.getId());
						if(value != null){
							this.configuration.setValue(variable.getId(), variable.getType(), value, variable.getIsArray());
						}else{
							this.configuration.setValue(variable.getId(), variable.getDefaultValue());
						}
					}
					this.validConfiguration = this.consensusModel.setConfiguration(this.configuration);
				}catch(Exception e){
					this.validConfiguration = false;
				}
			}
		}
	}
	
	/**
	 * @return true when a configuration was set and the selected model found it valid.
	 */
	public boolean canExecute(){
		return this.validConfiguration;
	}
	
	/**
	 * Runs the configured model, then configures it again with the same values, so a later run
	 * starts from the problem and not from this run's final preferences.
	 * @return the configuration and the result of the run.
	 */
	public Execution execute(){
		Execution result = new Execution(this.configuration, this.consensusModel.execute());
		this.setConfiguration(this.configurationValues);
		return result;
	}

}
