/*
 * Tests the persistence-to-function conversion by building entities in one shared persistence
 * module, running a fresh PersistenceToFunctionConverter over them and checking the function
 * module made for each entity. The checks cover the functions, parameters, options, exceptions and
 * namespace of each module. The fields module, options and result are shared between the helpers
 * and a test's steps. Options must be put before convert is called. Because JUnit Jupiter makes a
 * new test instance for each test method by default, these fields start empty again in every test,
 * so option settings never leak from one test to the next.
 */
package com.gs.gapp.converter.persistence.function;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gs.gapp.dsl.ejb.EjbOptionEnum;
import com.gs.gapp.dsl.rest.RestOptionEnum;
import com.gs.gapp.metamodel.basic.Model;
import com.gs.gapp.metamodel.basic.ModelElement;
import com.gs.gapp.metamodel.basic.options.OptionDefinition;
import com.gs.gapp.metamodel.basic.options.OptionDefinitionString;
import com.gs.gapp.metamodel.basic.typesystem.CollectionType;
import com.gs.gapp.metamodel.basic.typesystem.ComplexType;
import com.gs.gapp.metamodel.basic.typesystem.ExceptionType;
import com.gs.gapp.metamodel.basic.typesystem.Field;
import com.gs.gapp.metamodel.basic.typesystem.PrimitiveTypeEnum;
import com.gs.gapp.metamodel.basic.typesystem.Type;
import com.gs.gapp.metamodel.function.BusinessException;
import com.gs.gapp.metamodel.function.Function;
import com.gs.gapp.metamodel.function.FunctionModule;
import com.gs.gapp.metamodel.function.FunctionParameter;
import com.gs.gapp.metamodel.function.Namespace;
import com.gs.gapp.metamodel.persistence.Entity;
import com.gs.gapp.metamodel.persistence.EntityField;
import com.gs.gapp.metamodel.persistence.PersistenceModule;
import com.gs.gapp.metamodel.persistence.enums.StorageFunction;
import com.gs.gapp.metamodel.product.Capability;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.jenerateit.modelconverter.ModelConverterOptions;
import org.junit.jupiter.api.Test;

class PersistenceToFunctionConverterTest {

	/**
	 * PrimitiveTypeEnum holds one Type instance per entry, so these constants are the very objects
	 * the converter hands out and can be compared with assertSame.
	 */
	private static final Type SINT32 = PrimitiveTypeEnum.SINT32.getPrimitiveType();
	private static final Type STRING = PrimitiveTypeEnum.STRING.getPrimitiveType();

	/**
	 * Every entity made by entity() belongs to this module. Its namespace name is the base that
	 * the namespace postfix test builds on.
	 */
	private final PersistenceModule module = new PersistenceModule("Shop", new com.gs.gapp.metamodel.persistence.Namespace("com.example.shop"));
	private final ModelConverterOptions options = new ModelConverterOptions();
	/**
	 * Holds the whole set returned by the last convert call, including the Model and anything that
	 * is not a FunctionModule, so a test can check which incoming elements were passed through.
	 */
	private Set<Object> result;

	/**
	 * Gives each entity an "id" field of type SINT32 marked as id, so it has a key and can get a
	 * function module. With no storage functions given, the entity has none, and only options or
	 * searchable fields can yield functions.
	 */
	private Entity entity(String name, StorageFunction... storageFunctions) {
		Entity entity = new Entity(name, module);
		entity.addStorageFunctions(storageFunctions);
		field(entity, "id", SINT32).setId(true);
		return entity;
	}

	/**
	 * Returns the field so that callers can chain setId or setSearchable on it.
	 */
	private static EntityField field(Entity entity, String name, Type type) {
		EntityField field = new EntityField(name, entity);
		field.setType(type);
		return field;
	}

	/**
	 * Each call runs a new converter over the given elements and keeps its raw output in result.
	 * The returned map is keyed by module name; Collectors.toMap throws IllegalStateException when
	 * two function modules share a name, so such a duplicate fails the test.
	 */
	private Map<String, FunctionModule> convert(Object... elements) {
		result = new PersistenceToFunctionConverter().convert(List.of(elements), options);
		return result.stream().filter(FunctionModule.class::isInstance).map(FunctionModule.class::cast)
				.collect(Collectors.toMap(FunctionModule::getName, functionModule -> functionModule));
	}

	/**
	 * orElseThrow throws NoSuchElementException when no function has this name, so a missing
	 * function fails the test with that exception rather than with an assertion message.
	 */
	private static Function function(FunctionModule functionModule, String name) {
		return functionModule.getFunctions().stream().filter(function -> function.getName().equals(name)).findFirst().orElseThrow();
	}

	private static List<String> names(List<FunctionParameter> parameters) {
		return parameters.stream().map(FunctionParameter::getName).collect(Collectors.toList());
	}

	/**
	 * Gives the value list of the first option with this name, or null when the element has no
	 * such option; the EJB test uses that null to show that an option was left out.
	 */
	private static Object option(ModelElement element, String name) {
		OptionDefinition<Object>.OptionValue optionValue = element.getOption(name, Object.class);
		return optionValue == null ? null : optionValue.getOptionValues();
	}

	/**
	 * The type must be a separate ComplexType named like the entity, not the Entity itself. The
	 * failure message is the class name actually found.
	 */
	private static void assertComplexType(Entity entity, Field field) {
		assertTrue(field.getType() instanceof ComplexType && !(field.getType() instanceof Entity), field.getType().getClass().getName());
		assertEquals(entity.getName(), field.getType().getName());
	}

	@Test
	void anEntityWithAllStorageFunctionsGetsTheStandardFunctions() {
		// StorageFunction.values() turns on every storage function, including READ_MANY, which is
		// expected to give readList. The consumes option set on the entity is expected to end up
		// on its function module unchanged.
		Entity customer = entity("Customer", StorageFunction.values());
		OptionDefinitionString.OptionValue consumes = RestOptionEnum.OPTION_DEFINITION_CONSUMES.new OptionValue(List.of("text/plain"));
		customer.addOptions(consumes);
		// Made without entity(), so Premium has no id field of its own and depends on its parent
		// Customer for its key.
		Entity premium = new Entity("Premium", module);
		premium.setParent(customer);
		premium.addStorageFunctions(StorageFunction.READ);
		// OrderLine gets the usual "id" field from entity() and then a second id field,
		// "position", which gives it a composite key.
		Entity line = entity("OrderLine", StorageFunction.DELETE, StorageFunction.READ, StorageFunction.UPDATE);
		field(line, "position", SINT32).setId(true);

		Map<String, FunctionModule> modules = convert(customer, premium, line);
		FunctionModule functionModule = modules.get("Customer");

		// The module path is the entity name in lower case: "Customer" becomes "customer".
		assertEquals(List.of("customer"), option(functionModule, RestOptionEnum.PATH.getName()));
		assertEquals(List.of("application/xml", "application/json"), option(functionModule, RestOptionEnum.PRODUCES.getName()));
		assertTrue(functionModule.getOptions().contains(consumes));
		assertEquals(Set.of(module), functionModule.getPersistenceModules());
		// The list is compared in order, so this also fixes the order in which the converter adds
		// the functions.
		assertEquals(List.of("delete", "read", "readList", "update", "create"),
				functionModule.getFunctions().stream().map(Function::getName).collect(Collectors.toList()));

		Function delete = function(functionModule, "delete");
		assertEquals(StorageFunction.DELETE, delete.getStorageFunction());
		assertEquals(List.of("delete"), option(delete, RestOptionEnum.PURPOSE.getName()));
		assertEquals(List.of("id"), names(delete.getFunctionInParameters()));
		assertSame(SINT32, delete.getFunctionInParameters().get(0).getType());
		assertEquals(List.of("Path"), option(delete.getFunctionInParameters().get(0), RestOptionEnum.PARAM_TYPE.getName()));
		// The result of delete is compared by identity with the UINT1 primitive type.
		assertSame(PrimitiveTypeEnum.UINT1.getPrimitiveType(), delete.getFunctionOutParameters().get(0).getType());

		Function read = function(functionModule, "read");
		assertEquals(List.of("id"), names(read.getFunctionInParameters()));
		assertComplexType(customer, read.getFunctionOutParameters().get(0));
		// Customer has only its "id" field, so the bean type that read returns carries exactly
		// that one field.
		assertEquals(List.of("id"), ((ComplexType) read.getFunctionOutParameters().get(0).getType()).getFields().stream().map(ModelElement::getName).collect(Collectors.toList()));

		Function readList = function(functionModule, "readList");
		// All three parameters of readList are query parameters; the third, "ids", is a list.
		assertEquals(List.of("offset", "limit", "ids"), names(readList.getFunctionInParameters()));
		readList.getFunctionInParameters().forEach(parameter -> assertEquals(List.of("Query"), option(parameter, RestOptionEnum.PARAM_TYPE.getName())));
		assertEquals(CollectionType.LIST, readList.getFunctionInParameters().get(2).getCollectionType());
		assertComplexType(customer, readList.getFunctionOutParameters().get(0));
		assertEquals(CollectionType.LIST, readList.getFunctionOutParameters().get(0).getCollectionType());

		Function update = function(functionModule, "update");
		assertEquals(List.of("id", "bean"), names(update.getFunctionInParameters()));
		assertComplexType(customer, update.getFunctionInParameters().get(1));
		assertComplexType(customer, update.getFunctionOutParameters().get(0));
		// update is marked idempotent, while create is marked not idempotent.
		assertEquals(List.of(true), option(update, RestOptionEnum.IDEMPOTENT.getName()));

		Function create = function(functionModule, "create");
		assertEquals(List.of("bean"), names(create.getFunctionInParameters()));
		assertEquals(List.of(false), option(create, RestOptionEnum.IDEMPOTENT.getName()));
		assertEquals(List.of("create"), option(create, RestOptionEnum.PURPOSE.getName()));

		// no id field of its own: the parent's id fields give the path parameters
		FunctionParameter premiumId = function(modules.get("Premium"), "read").getFunctionInParameters().get(0);
		// getOriginatingElement gives null when the origin is not an EntityField, so this
		// assertion also fails when the parameter was not made from a field.
		assertSame(customer.getIdFields().get(0), premiumId.getOriginatingElement(EntityField.class));

		// a composite key gives one path parameter for each id field, named after it
		for (String name : List.of("delete", "read", "update")) {
			// Only the first two parameters are compared, because update has a "bean" parameter
			// after the key parameters.
			assertEquals(List.of("id", "position"), names(function(modules.get("OrderLine"), name).getFunctionInParameters()).subList(0, 2));
		}
	}

	@Test
	void entityParamTypeTypesParametersAndResultsByTheEntity() {
		// With the function parameter type set to "entity", the Entity itself is used as the type
		// in place of a separate bean type, and the body parameter is named "entity" instead of
		// "bean".
		options.put(PersistenceToFunctionConverterOptions.PARAMETER_FUNCTION_PARAM_TYPE, "entity");
		Entity customer = entity("Customer", StorageFunction.READ, StorageFunction.READ_MANY, StorageFunction.UPDATE, StorageFunction.CREATE);

		FunctionModule functionModule = convert(customer).get("Customer");

		Function update = function(functionModule, "update");
		assertEquals(List.of("id", "entity"), names(update.getFunctionInParameters()));
		assertSame(customer, update.getFunctionInParameters().get(1).getType());
		assertSame(customer, update.getFunctionOutParameters().get(0).getType());
		assertSame(customer, function(functionModule, "create").getFunctionInParameters().get(0).getType());
		assertSame(customer, function(functionModule, "read").getFunctionOutParameters().get(0).getType());
		FunctionParameter readListResult = function(functionModule, "readList").getFunctionOutParameters().get(0);
		assertSame(customer, readListResult.getType());
		assertEquals(CollectionType.LIST, readListResult.getCollectionType());
	}

	@Test
	void searchableFieldsGiveASearchFunction() {
		// Customer has no storage functions here. Only the searchable field "name" becomes a
		// search parameter; "street" is not searchable and is left out.
		Entity customer = entity("Customer");
		field(customer, "name", STRING).setSearchable(true);
		field(customer, "street", STRING);

		Function search = function(convert(customer).get("Customer"), "search");

		assertEquals(List.of("name"), names(search.getFunctionInParameters()));
		assertEquals(List.of("Query"), option(search.getFunctionInParameters().get(0), RestOptionEnum.PARAM_TYPE.getName()));
		assertEquals(List.of("/search"), option(search, RestOptionEnum.PATH.getName()));
		assertEquals(List.of("GET"), option(search, RestOptionEnum.OPERATION.getName()));
		assertComplexType(customer, search.getFunctionOutParameters().get(0));
		assertEquals(CollectionType.LIST, search.getFunctionOutParameters().get(0).getCollectionType());
	}

	@Test
	void aFunctionModuleOfThePreviousModelLendsItsEntityTypedFunctions() {
		// A Shop function module from a previous model is set up. Its findByEmail function takes
		// and returns Customer, so it is expected to be lent to Customer's module. Its countAll
		// function has only an SINT32 result and is expected to be skipped.
		Entity customer = entity("Customer");
		FunctionModule previousModule = new FunctionModule("Shop");
		previousModule.setNamespace(new Namespace("com.example.shop"));
		Function findByEmail = new Function("findByEmail", previousModule);
		findByEmail.addOptions(RestOptionEnum.IDEMPOTENT.getDefinition(Boolean.class).new OptionValue(true));
		FunctionParameter email = new FunctionParameter("email");
		email.setType(STRING);
		email.addOptions(RestOptionEnum.OPTION_DEFINITION_PARAM_TYPE.new OptionValue("Query"));
		FunctionParameter template = new FunctionParameter("template");
		template.setType(customer);
		FunctionParameter found = new FunctionParameter("found");
		found.setType(customer);
		findByEmail.addFunctionInParameter(email);
		findByEmail.addFunctionInParameter(template);
		findByEmail.addFunctionOutParameter(found);
		// The very same BusinessException instance is expected on the lent function.
		BusinessException notFound = new BusinessException("NotFound");
		findByEmail.addBusinessException(notFound);
		FunctionParameter count = new FunctionParameter("count");
		count.setType(SINT32);
		new Function("countAll", previousModule).addFunctionOutParameter(count);
		Model previousModel = new Model("previous");
		previousModel.addElement(customer);
		previousModel.addElement(previousModule);

		// Only the Model is passed in. AbstractConverter adds the model's elements to the incoming
		// ones, so Customer and the previous module are converted as well.
		FunctionModule functionModule = convert(previousModel).get("Customer");

		assertFalse(functionModule.getFunctions().stream().anyMatch(function -> function.getName().equals("countAll")));
		Function lent = function(functionModule, "findByEmail");
		// A lent function is treated as a read: it has storage function READ and purpose "read".
		// Its Customer-typed parameter and result are retyped to the bean type, while the String
		// parameter keeps its type and its Query option.
		assertEquals(StorageFunction.READ, lent.getStorageFunction());
		assertEquals(List.of("read"), option(lent, RestOptionEnum.PURPOSE.getName()));
		assertEquals(List.of(true), option(lent, RestOptionEnum.IDEMPOTENT.getName()));
		assertEquals(List.of("email", "template"), names(lent.getFunctionInParameters()));
		assertSame(STRING, lent.getFunctionInParameters().get(0).getType());
		assertEquals(List.of("Query"), option(lent.getFunctionInParameters().get(0), RestOptionEnum.PARAM_TYPE.getName()));
		assertComplexType(customer, lent.getFunctionInParameters().get(1));
		assertComplexType(customer, lent.getFunctionOutParameters().get(0));
		assertEquals(List.of(notFound), lent.getBusinessExceptions());
	}

	@Test
	void exceptionsOfAStorageFunctionBecomeBusinessExceptions() {
		// NotFound has no extension element, so the converter is expected to make a new
		// BusinessException named after it, made from it and owned by the function module. Locked
		// carries a BusinessException as an extension element, and that instance is expected to be
		// used as it is.
		Entity customer = entity("Customer", StorageFunction.READ, StorageFunction.DELETE);
		ExceptionType notFound = new ExceptionType("NotFound");
		customer.addException(StorageFunction.READ, notFound);
		ExceptionType locked = new ExceptionType("Locked");
		BusinessException lockedBusinessException = new BusinessException("CustomerLocked");
		locked.addExtensionElement(lockedBusinessException);
		customer.addException(StorageFunction.DELETE, locked);

		FunctionModule functionModule = convert(customer).get("Customer");

		BusinessException readException = function(functionModule, "read").getBusinessExceptions().get(0);
		assertEquals("NotFound", readException.getName());
		assertSame(notFound, readException.getOriginatingElement(ExceptionType.class));
		assertSame(functionModule, readException.getModule());
		assertEquals(List.of(lockedBusinessException), function(functionModule, "delete").getBusinessExceptions());
	}

	@Test
	void onlyConcreteExternalizedEntitiesWithIdFieldsGetAFunctionModule() {
		// Mapped is a mapped superclass, Abstract is abstract and NoId has no id field, so none of
		// them gets a module. HiddenParent is not externalizable. Hidden has no setting of its
		// own, so isEntityExternalized walks up to HiddenParent and returns false. Shown sets true
		// itself, so the walk stops there and returns true. Like Premium, Shown takes its key from
		// its parent.
		entity("Mapped").setMappedSuperclass(true);
		entity("Abstract").setAbstractType(true);
		new Entity("NoId", module);
		Entity hiddenParent = entity("HiddenParent");
		hiddenParent.setExternalizable(false);
		Entity hidden = new Entity("Hidden", module);
		hidden.setParent(hiddenParent);
		Entity shown = new Entity("Shown", module);
		shown.setParent(hiddenParent);
		shown.setExternalizable(true);

		assertEquals(Set.of("Shown"), convert(module.getEntities().toArray()).keySet());
	}

	@Test
	void ejbOptionsFollowTheCapabilityAndTheInterfacesOption() {
		// Other lives in a second persistence module, so a capability that stores only the Shop
		// module covers Stored but not Other.
		String implementation = EjbOptionEnum.EJB_IMPLEMENTATION_FOR_ENTITY.getName();
		String interfaces = EjbOptionEnum.EJB_INTERFACES.getName();
		Entity stored = entity("Stored");
		Entity other = new Entity("Other", new PersistenceModule("Other", module.getNamespace()));
		field(other, "id", SINT32).setId(true);

		FunctionModule withoutCapability = convert(other).get("Other");
		// With no Capability among the incoming elements, the implementation is PersistenceJPA and
		// the interfaces option is Local.
		assertEquals(List.of("PersistenceJPA"), option(withoutCapability, implementation));
		assertEquals(List.of("Local"), option(withoutCapability, interfaces));

		Capability capability = new Capability("Shop");
		capability.addPersistenceModuleInStorage(module);
		options.put(PersistenceToFunctionConverterOptions.PARAMETER_USE_INTERFACES, "false");
		// AbstractConverter takes the first Capability among the incoming elements as its context.
		// Other's module is not stored by it, so Other gets Skeleton. Setting use-interfaces to
		// false leaves the interfaces option out entirely.
		Map<String, FunctionModule> modules = convert(capability, stored, other);
		assertEquals(List.of("PersistenceJPA"), option(modules.get("Stored"), implementation));
		assertEquals(List.of("Skeleton"), option(modules.get("Other"), implementation));
		assertNull(option(modules.get("Stored"), interfaces));
	}

	@Test
	void consumedEntitiesAndTheirFunctionModulesAreListed() {
		Entity customer = entity("Customer");
		Entity order = entity("Order", StorageFunction.READ);
		// The customer field is typed by the Customer entity. In Order's bean type it is the
		// second field, after id, and is expected to be Customer's bean type, not the entity.
		field(order, "customer", customer);
		order.addConsumedEntity(customer);

		Map<String, FunctionModule> modules = convert(order, customer);

		ComplexType orderType = (ComplexType) function(modules.get("Order"), "read").getFunctionOutParameters().get(0).getType();
		assertComplexType(customer, orderType.getFields().get(1));
		assertEquals(Set.of(customer), modules.get("Order").getConsumedEntities());
		assertEquals(Set.of(modules.get("Customer")), modules.get("Order").getConsumedFunctionModules());
	}

	@Test
	void theNamespaceTakesThePostfixAndIncomingElementsArePassedThroughOnRequest() {
		// The postfix is appended to the persistence namespace name to form the function module's
		// namespace, and that namespace is expected to list the module among its elements.
		options.put(PersistenceToFunctionConverterOptions.PARAMETER_NAMESPACE_POSTFIX, "api");
		Entity customer = entity("Customer");

		FunctionModule functionModule = convert(customer).get("Customer");
		assertEquals("com.example.shop.api", functionModule.getNamespace().getName());
		assertTrue(functionModule.getNamespace().getElements().contains(functionModule));
		// By default incoming elements are not part of the result.
		assertFalse(result.contains(customer));

		// The postfix option is still set for this second run. Only the pass-through option
		// changes, and it makes the incoming Customer appear in the result.
		options.put(PersistenceToFunctionConverterOptions.PARAMETER_PASSTHROUGH_INCOMING_ELEMENTS, "true");
		convert(customer);
		assertTrue(result.contains(customer));
	}
}
