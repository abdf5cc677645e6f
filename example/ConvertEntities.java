/*
 * Builds a small shop persistence model in memory, turns the command-line arguments into converter
 * options, runs the persistence-to-function converter and prints every function module it returns.
 * main creates a namespace, a module and two entities that share it, with Order holding a
 * Customer-typed field and a read exception, and registers all of them in one Model before
 * converting. The field helper creates and types an entity field. print writes one indented line
 * per function parameter.
 */
import com.gs.gapp.converter.persistence.function.PersistenceToFunctionConverter;
import com.gs.gapp.metamodel.basic.Model;
import com.gs.gapp.metamodel.basic.typesystem.ExceptionType;
import com.gs.gapp.metamodel.basic.typesystem.PrimitiveTypeEnum;
import com.gs.gapp.metamodel.basic.typesystem.Type;
import com.gs.gapp.metamodel.function.Function;
import com.gs.gapp.metamodel.function.FunctionModule;
import com.gs.gapp.metamodel.function.FunctionParameter;
import com.gs.gapp.metamodel.persistence.Entity;
import com.gs.gapp.metamodel.persistence.EntityField;
import com.gs.gapp.metamodel.persistence.Namespace;
import com.gs.gapp.metamodel.persistence.PersistenceModule;
import com.gs.gapp.metamodel.persistence.enums.StorageFunction;

import java.util.List;

import org.jenerateit.modelconverter.ModelConverterOptions;

/**
 * Does the host's part: builds a small persistence model, converts it with the converter options
 * given as key=value arguments and prints the resulting function modules.
 */
public class ConvertEntities {

	public static void main(String[] args) {
		Namespace namespace = new Namespace("com.example.shop");
		PersistenceModule module = new PersistenceModule("Shop", namespace);

		Entity customer = new Entity("Customer", module);
		// Every StorageFunction value is enabled on Customer, so the converter sees the full set
		// of storage operations for it.
		customer.addStorageFunctions(StorageFunction.values());
		field("id", customer, PrimitiveTypeEnum.SINT32.getPrimitiveType()).setId(true);
		field("name", customer, PrimitiveTypeEnum.STRING.getPrimitiveType()).setSearchable(true);

		Entity order = new Entity("Order", module);
		order.addStorageFunctions(StorageFunction.values());
		field("number", order, PrimitiveTypeEnum.SINT32.getPrimitiveType()).setId(true);
		// This field is typed with the Customer entity itself rather than a primitive, which is
		// the case EntityToComplexTypeConverter maps to a complex type.
		field("customer", order, customer);
		order.addConsumedEntity(customer);
		// The exception is tied to READ only, so it can surface in the " throws " part of the
		// printout.
		order.addException(StorageFunction.READ, new ExceptionType("OrderNotFound"));

		Model model = new Model("shop");
		model.addElement(namespace);
		model.addElement(module);
		model.addElement(customer);
		model.addElement(order);

		ModelConverterOptions options = new ModelConverterOptions();
		for (String arg : args) {
			// The limit of 2 keeps later '=' signs in the value: "a=b=c" gives key "a" and value
			// "b=c". An argument with no '=' is stored with an empty string value.
			String[] keyAndValue = arg.split("=", 2);
			options.put(keyAndValue[0], keyAndValue.length > 1 ? keyAndValue[1] : "");
		}

		// The result set can hold objects of any kind; only FunctionModule instances are printed
		// and everything else is skipped.
		for (Object element : new PersistenceToFunctionConverter().convert(List.of(model), options)) {
			if (element instanceof FunctionModule functionModule) {
				System.out.println("function module " + functionModule + " in namespace " + functionModule.getNamespace() + " " + functionModule.getOptions());
				if (!functionModule.getConsumedFunctionModules().isEmpty()) {
					System.out.println("  consumes " + functionModule.getConsumedFunctionModules());
				}
				for (Function function : functionModule.getFunctions()) {
					System.out.println("  function " + function + " " + function.getOptions()
							+ (function.getBusinessExceptions().isEmpty() ? "" : " throws " + function.getBusinessExceptions()));
					function.getFunctionInParameters().forEach(parameter -> print("in ", parameter));
					function.getFunctionOutParameters().forEach(parameter -> print("out", parameter));
				}
			}
		}
	}

	private static void print(String direction, FunctionParameter parameter) {
		// Printing the type's simple class name shows which kind of type each parameter ended up
		// with. A null collection type adds nothing to the line.
		System.out.println("    " + direction + " " + parameter + ": " + parameter.getType() + " (" + parameter.getType().getClass().getSimpleName() + ")"
				+ (parameter.getCollectionType() == null ? "" : " " + parameter.getCollectionType()) + " " + parameter.getOptions());
	}

	/**
	 * The field is returned so callers can chain setId or setSearchable onto it.
	 */
	private static EntityField field(String name, Entity entity, Type type) {
		EntityField field = new EntityField(name, entity);
		field.setType(type);
		return field;
	}
}
