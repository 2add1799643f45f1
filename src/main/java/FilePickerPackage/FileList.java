package FilePickerPackage;

public class FileList {
}
