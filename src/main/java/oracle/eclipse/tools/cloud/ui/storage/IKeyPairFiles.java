/*
 * Sapphire model element describing where a key pair is saved as files: an existing absolute
 * folder plus one file name for each key. The annotations on each ValueProperty give the labels
 * and the validation rules that the framework enforces. Sapphire implements the getters and
 * setters from these declarations, and each value can be set as a string or as its typed form.
 */
package oracle.eclipse.tools.cloud.ui.storage;

import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.FileName;
import org.eclipse.sapphire.Type;
import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.modeling.Path;
import org.eclipse.sapphire.modeling.annotations.AbsolutePath;
import org.eclipse.sapphire.modeling.annotations.Documentation;
import org.eclipse.sapphire.modeling.annotations.FileExtensions;
import org.eclipse.sapphire.modeling.annotations.FileSystemResourceType;
import org.eclipse.sapphire.modeling.annotations.Label;
import org.eclipse.sapphire.modeling.annotations.MustExist;
import org.eclipse.sapphire.modeling.annotations.Required;
import org.eclipse.sapphire.modeling.annotations.ValidFileSystemResourceType;

public interface IKeyPairFiles extends Element {

	ElementType TYPE = new ElementType( IKeyPairFiles.class );

	/**
	 * The folder is required, must be an absolute path, must exist and must be a folder rather
	 * than a file.
	 */
	@Type(base = Path.class)
	@Label(standard = "Folder")
	@MustExist
	@AbsolutePath
	@Required
	@ValidFileSystemResourceType(FileSystemResourceType.FOLDER)
	@Documentation(content = "The folder to save the key pairs into.")
	ValueProperty PROP_FOLDER = new ValueProperty(TYPE, "Folder");
	    
	Value<Path> getFolder();
		
	void setFolder(String value);

	void setFolder(Path value);
	
	@Label(standard = "public key")
	@Required
	@Type(base = FileName.class)
	@FileExtensions(expr="der")
	ValueProperty PROP_PUBLIC_KEY_NAME = new ValueProperty(TYPE, "PublicKeyName");

	Value<FileName> getPublicKeyName();

	void setPublicKeyName(String value);

	void setPublicKeyName(FileName value);

	// ---- PrivateKey

	@Label(standard = "private key")
	@Required
	@Type(base = FileName.class)
	ValueProperty PROP_PRIVATE_KEY_NAME = new ValueProperty(TYPE, "PrivateKeyName");

	/**
	 * The private key name is required but, unlike the public key name, has no extension rule.
	 */
	Value<FileName> getPrivateKeyName();

	void setPrivateKeyName(String value);

	void setPrivateKeyName(FileName value);

}
