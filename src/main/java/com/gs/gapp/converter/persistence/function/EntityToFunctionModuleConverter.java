/*
 * Turns a persistence entity into a function module that describes a CRUD-style REST/EJB service
 * for it. isResponsibleFor decides which entities qualify: they must not be mapped superclasses or
 * abstract, must have their own or inherited id fields, must not be marked non-externalizable, and
 * must pass isEntityExternalized. onCreateModelElement creates the module, named after the entity,
 * with a lowercase URL path and any consumes/produces media types from the entity. onConvert then
 * fills it in order: EJB and REST options, namespace and persistence-module links, and one
 * function for each storage function the entity declares. After that come a search function for
 * searchable fields and finally copies of functions from a same-named function module in the
 * previous model. Whether parameters are typed as the entity itself or as a complex type converted
 * from it depends on the converter's function-param-type option, which each switch below reads.
 */
package com.gs.gapp.converter.persistence.function;

import com.gs.gapp.dsl.ejb.EjbImplementationEnum;
import com.gs.gapp.dsl.ejb.EjbInterfacesEnum;
import com.gs.gapp.dsl.ejb.EjbOptionEnum;
import com.gs.gapp.dsl.rest.MediaTypeEnum;
import com.gs.gapp.dsl.rest.PurposeEnum;
import com.gs.gapp.dsl.rest.RestOptionEnum;
import com.gs.gapp.dsl.rest.RestOptionEnum.ParamTypeEnum;
import com.gs.gapp.metamodel.basic.Model;
import com.gs.gapp.metamodel.basic.ModelElementI;
import com.gs.gapp.metamodel.basic.ParameterType;
import com.gs.gapp.metamodel.basic.options.OptionDefinition;
import com.gs.gapp.metamodel.basic.options.OptionDefinitionBoolean;
import com.gs.gapp.metamodel.basic.options.OptionDefinitionString;
import com.gs.gapp.metamodel.basic.typesystem.CollectionType;
import com.gs.gapp.metamodel.basic.typesystem.ComplexType;
import com.gs.gapp.metamodel.basic.typesystem.Enumeration;
import com.gs.gapp.metamodel.basic.typesystem.ExceptionType;
import com.gs.gapp.metamodel.basic.typesystem.PrimitiveTypeEnum;
import com.gs.gapp.metamodel.converter.AbstractConverter;
import com.gs.gapp.metamodel.function.BusinessException;
import com.gs.gapp.metamodel.function.Function;
import com.gs.gapp.metamodel.function.FunctionEnum;
import com.gs.gapp.metamodel.function.FunctionModule;
import com.gs.gapp.metamodel.function.FunctionParameter;
import com.gs.gapp.metamodel.function.Namespace;
import com.gs.gapp.metamodel.persistence.Entity;
import com.gs.gapp.metamodel.persistence.EntityField;
import com.gs.gapp.metamodel.persistence.PersistenceModule;
import com.gs.gapp.metamodel.persistence.enums.StorageFunction;
import com.gs.gapp.metamodel.product.Capability;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.jenerateit.modelconverter.ModelConverterException;

/**
 * Converter from an Entity (S) to a FunctionModule (T); T is created in onCreateModelElement by
 * casting a plain FunctionModule, so T is expected to be FunctionModule itself.
 */
public class EntityToFunctionModuleConverter<S extends Entity, T extends FunctionModule> extends AbstractPersistenceToFunctionElementConverter<S, T> {

    /**
     * The model converter is handed to the superclass; the capability context and the other
     * converters used below are reached through it.
     */
    public EntityToFunctionModuleConverter(AbstractConverter modelConverter) {
        super(modelConverter);
    }

    @Override
    protected void onConvert(S originalModelElement, T resultingModelElement) {
        super.onConvert(originalModelElement, resultingModelElement);

        // Without a capability context every entity is treated as stored, so the module gets the
        // JPA implementation by default.
        boolean entityIsUsedForStorage = true;
        
        Capability capability = getModelConverter().getCapabilityContext();

        // With a capability, an entity counts as stored only if some persistence module inside the
        // capability's storages lists it; the loop stops at the first match.
        if(capability != null) {
        	entityIsUsedForStorage = false;
        	
	        for(PersistenceModule pm : capability.getAllPersistenceModulesInStorages()) {
	        	if(pm.getEntities().contains(originalModelElement)) {
	        		entityIsUsedForStorage = true;
	        		break;
	        	}
	        }
        }
        
        {
        	// set the EJB_IMPLEMENTATION option
        	OptionDefinition<String> ejbImplementationOptionDefinition = EjbOptionEnum.EJB_IMPLEMENTATION_FOR_ENTITY.getDefinition(String.class);
        	// The EJB_IMPLEMENTATION_FOR_ENTITY option picks generated code: PERSISTENCE_JPA for
        	// stored entities and SKELETON for entities that are only part of the capability but
        	// kept in no storage.
        	OptionDefinition.OptionValue implementationOptionValue = null;
        	if(entityIsUsedForStorage) {
        		implementationOptionValue = ejbImplementationOptionDefinition.new OptionValue(EjbImplementationEnum.PERSISTENCE_JPA.getName());
        	} else {
        		implementationOptionValue = ejbImplementationOptionDefinition.new OptionValue(EjbImplementationEnum.SKELETON.getName());
        	}
            // The implementation option is set on the module, not on single functions, so it
            // covers every function added below.
            resultingModelElement.addOptions(implementationOptionValue);
        }

        {
	        // set rest specific information:
	        ArrayList<String> producedAndConsumedMediaTypes = new ArrayList<>();
	        // XML is added before JSON, and the same two-element list serves both produces and
	        // consumes, so both options always carry the same media types in this order.
	        producedAndConsumedMediaTypes.add(MediaTypeEnum.APPLICATION_XML.getName());
	        producedAndConsumedMediaTypes.add(MediaTypeEnum.APPLICATION_JSON.getName());
	        
	        OptionDefinitionString producesOptionDefinition = RestOptionEnum.OPTION_DEFINITION_PRODUCES;
	        // The list-based OptionValue constructor makes the option multi-valued; the module
	        // options set here are added next to any media-type options that onCreateModelElement
	        // copied from the entity.
	        OptionDefinition.OptionValue producesOptionValue = producesOptionDefinition.new OptionValue(producedAndConsumedMediaTypes);
	        resultingModelElement.addOptions(producesOptionValue);
	
	        OptionDefinitionString consumesOptionDefinition = RestOptionEnum.OPTION_DEFINITION_CONSUMES;
	        OptionDefinition.OptionValue consumesOptionValue = consumesOptionDefinition.new OptionValue(producedAndConsumedMediaTypes);
	        resultingModelElement.addOptions(consumesOptionValue);
	        
	        // Local EJB interfaces are requested only when the converter options enable
	        // interfaces; otherwise no EJB_INTERFACES option is set.
	        if(getConverterOptions().areInterfacesUsed()) {
		        {
		        	// set the EJB_INTERFACES option
		        	OptionDefinitionString optionDefinitionEjbInterfaces = new OptionDefinitionString(EjbOptionEnum.EJB_INTERFACES.getName());
		        	// A fresh string option definition is created by name here, and its single
		        	// value is LOCAL.
		        	OptionDefinition.OptionValue useLocalInterface = optionDefinitionEjbInterfaces.new OptionValue(EjbInterfacesEnum.LOCAL.getName());
		            resultingModelElement.addOptions(useLocalInterface);
		        }
	        }
        }
        
        // create a function for each storage function

        FunctionParamTypeEnum functionParamType = getConverterOptions().getFunctionParamType();
        
        // The entity's module namespace is converted by the converter responsible for namespaces,
        // and the link is set in both directions: the module points to the namespace and the
        // namespace lists the module.
        Namespace namespace = this.convertWithOtherConverter(Namespace.class, originalModelElement.getModule().getNamespace());
        resultingModelElement.setNamespace(namespace);
        namespace.addElement(resultingModelElement);

        // Links the entity's persistence module so later steps can reach the storage side of this
        // function module.
        addPersistenceModule(originalModelElement, resultingModelElement);
        
        // collect the id fields
        List<EntityField> idFields = new ArrayList<>();
        // Own id fields are taken first; inherited ones are consulted only when the entity
        // declares none, so a subclass with its own id never mixes in the parent's ids.
        idFields.addAll(originalModelElement.getIdFields());
        // Example: an entity with no id field whose parent declares "id" ends up with idFields =
        // [id] from getAParentsIdFields.
        if(idFields.size() == 0) {
        	// in case no id fields are in this entity, we look for id fields in super-entities:
        	
        	Set<EntityField> aParentsIdFields = originalModelElement.getAParentsIdFields();
        	// If neither the entity nor any parent has an id field, conversion fails here, before
        	// any function is created.
        	if(aParentsIdFields.size() == 0) {
        		throw new ModelConverterException("cannot convert entity to function module since the entity does not have an id field:" + originalModelElement);
        	}
        	
        	idFields.addAll(aParentsIdFields);
        }
        if(idFields.size() == 0) {
            throw new ModelConverterException("the given entity to be converted to a function module has no id fields", originalModelElement);
        }

        
        // The option definitions are created once and reused, while each function below gets its
        // own OptionValue instances built from them.
        OptionDefinitionBoolean optionDefinitionIdempotent = new OptionDefinitionBoolean(RestOptionEnum.IDEMPOTENT.getName());
        OptionDefinitionString optionDefinitionPurpose = new OptionDefinitionString(RestOptionEnum.PURPOSE.getName());
        OptionDefinition.OptionValue optionValueIdempotent = null;
        OptionDefinition.OptionValue optionValuePurpose = null;
        
        // DELETE yields a function with one path parameter per id field and a one-byte result,
        // carrying the DELETE purpose.
        if(originalModelElement.hasStorageFunction(StorageFunction.DELETE)) {
            
            optionValuePurpose = optionDefinitionPurpose.new OptionValue(PurposeEnum.DELETE.getName());

            Function f_DELETE = new Function(FunctionEnum.DELETE.getName(), resultingModelElement);
            // Conversion details are set on the new function before options and parameters are
            // added to it.
            setConversionDetails(f_DELETE);

            f_DELETE.addOptions(optionValuePurpose);
            f_DELETE.setStorageFunction(StorageFunction.DELETE);
            // Exceptions are looked up per storage function; when there are none for DELETE the
            // lookup gives null and addBusinessExceptions adds nothing.
            this.addBusinessExceptions(originalModelElement.getExceptions().get(StorageFunction.DELETE), f_DELETE);
            f_DELETE.setOriginatingElement(originalModelElement);
            
            FunctionParameter functionParameter = null;

            // idFields cannot be empty at this point, because an empty list throws above, so the
            // parameters are always added.
            if(idFields.size() > 0) {
                for(EntityField idField : idFields) {
                    // A single id becomes a parameter named FunctionEnum.PARAM_NAME_ID; a
                    // composite key keeps the field names, e.g. ids "orderId" and "lineNo" give
                    // two path parameters with those names in declaration order.
                    functionParameter = new FunctionParameter(idFields.size() == 1 ? FunctionEnum.PARAM_NAME_ID : idField.getName());
                    functionParameter.setParameterType(ParameterType.IN);
                    functionParameter.setType(idField.getType());
                    functionParameter.setOriginatingElement(idField);
                    // Each id parameter is marked as a PATH parameter, so it becomes part of the
                    // resource URL rather than the query string.
                    functionParameter.addOptions(RestOptionEnum.PARAM_TYPE.getDefinition(String.class).new OptionValue(ParamTypeEnum.PATH.getName()));
                    f_DELETE.addFunctionInParameter(functionParameter);
                }

                // The DELETE result is an OUT parameter named "result" with the UINT1 primitive
                // type, and it is not affected by the function-param-type option.
                FunctionParameter outParameter = new FunctionParameter("result");
                outParameter.setParameterType(ParameterType.OUT);
                outParameter.setType(PrimitiveTypeEnum.UINT1.getPrimitiveType());
                outParameter.setOriginatingElement(originalModelElement);
                f_DELETE.addFunctionOutParameter(outParameter);
            }
        }

        // READ takes the id path parameters plus an optional "expand" query parameter and returns
        // one instance of the entity or of its complex type.
        if(originalModelElement.hasStorageFunction(StorageFunction.READ)) {

            optionValuePurpose = optionDefinitionPurpose.new OptionValue(PurposeEnum.READ.getName());

            Function f_READ = new Function(FunctionEnum.READ.getName(), resultingModelElement);
            setConversionDetails(f_READ);

            f_READ.addOptions(optionValuePurpose);
            f_READ.setStorageFunction(StorageFunction.READ);
            f_READ.setOriginatingElement(originalModelElement);
            this.addBusinessExceptions(originalModelElement.getExceptions().get(StorageFunction.READ), f_READ);
            
            FunctionParameter functionParameter = null;

            if(idFields.size() > 0) {
                for(EntityField idField : idFields) {
                    functionParameter = new FunctionParameter(idFields.size() == 1 ? FunctionEnum.PARAM_NAME_ID : idField.getName());
                    functionParameter.setParameterType(ParameterType.IN);
                    functionParameter.setType(idField.getType());
                    functionParameter.setOriginatingElement(idField);
                    functionParameter.addOptions(RestOptionEnum.PARAM_TYPE.getDefinition(String.class).new OptionValue(ParamTypeEnum.PATH.getName()));
                    f_READ.addFunctionInParameter(functionParameter);
                }

                // add the expand parameter
            	Enumeration expandEnumeration = this.convertWithOtherConverter(Enumeration.class, originalModelElement);
            	if(expandEnumeration != null) {
                    functionParameter = new FunctionParameter("expand");
                    functionParameter.setParameterType(ParameterType.IN);
                    functionParameter.setType(expandEnumeration);
                    // expand is a QUERY parameter, unlike the id parameters, so it is passed after
                    // the path.
                    functionParameter.addOptions(RestOptionEnum.PARAM_TYPE.getDefinition(String.class).new OptionValue(ParamTypeEnum.QUERY.getName()));
                    f_READ.addFunctionInParameter(functionParameter);
            	}
                    
                FunctionParameter outParameter = new FunctionParameter("result");
                outParameter.setParameterType(ParameterType.OUT);

                // ENTITY returns the entity type directly; COMPLEX_TYPE needs a successful
                // conversion to a ComplexType, and any other value of the option throws.
                switch (functionParamType) {
			        case ENTITY:
                    	outParameter.setType(originalModelElement);
					break;
			        case COMPLEX_TYPE:
                        ComplexType resultType = this.convertWithOtherConverter(ComplexType.class, originalModelElement);
                        if(resultType != null) {
                            outParameter.setType(resultType);
                        } else {
                        	throw new ModelConverterException("was not able to convert entity type '" + originalModelElement + "' to a complex type");
                        }
					break;

					default:
						throw new ModelConverterException("unhandled function param type '" + functionParamType + "'");
				}
                
                outParameter.setOriginatingElement(originalModelElement);
                f_READ.addFunctionOutParameter(outParameter);
            }
        }
            
        // READ_MANY is published as a READ_LIST function that still carries the READ purpose, with
        // paging and id-filter query parameters instead of path ids.
        if(originalModelElement.hasStorageFunction(StorageFunction.READ_MANY)) {

            optionValuePurpose = optionDefinitionPurpose.new OptionValue(PurposeEnum.READ.getName());

            Function f_READ_LIST = new Function(FunctionEnum.READ_LIST.getName(), resultingModelElement);
            setConversionDetails(f_READ_LIST);
            f_READ_LIST.addOptions(optionValuePurpose);
            f_READ_LIST.setStorageFunction(StorageFunction.READ_MANY);
            f_READ_LIST.setOriginatingElement(originalModelElement);
            this.addBusinessExceptions(originalModelElement.getExceptions().get(StorageFunction.READ_MANY), f_READ_LIST);
            
            FunctionParameter functionParameter = null;

            // offset and limit are signed 32-bit query parameters; no parameter type (IN/OUT) is
            // set on these three, unlike the id parameters.
            functionParameter = new FunctionParameter(FunctionEnum.PARAM_NAME_OFFSET);
            functionParameter.setType(PrimitiveTypeEnum.SINT32.getPrimitiveType());
            functionParameter.setOriginatingElement(originalModelElement);
            functionParameter.addOptions(RestOptionEnum.PARAM_TYPE.getDefinition(String.class).new OptionValue(ParamTypeEnum.QUERY.getName()));
            f_READ_LIST.addFunctionInParameter(functionParameter);

            functionParameter = new FunctionParameter(FunctionEnum.PARAM_NAME_LIMIT);
            functionParameter.setType(PrimitiveTypeEnum.SINT32.getPrimitiveType());
            functionParameter.setOriginatingElement(originalModelElement);
            functionParameter.addOptions(RestOptionEnum.PARAM_TYPE.getDefinition(String.class).new OptionValue(ParamTypeEnum.QUERY.getName()));
            f_READ_LIST.addFunctionInParameter(functionParameter);

            // ids is a LIST of strings sent as a query parameter, whatever the real types of the
            // entity's id fields are.
            functionParameter = new FunctionParameter(FunctionEnum.PARAM_NAME_IDS);
            functionParameter.setType(PrimitiveTypeEnum.STRING.getPrimitiveType());
            functionParameter.setCollectionType(CollectionType.LIST);
            functionParameter.setOriginatingElement(originalModelElement);
            functionParameter.addOptions(RestOptionEnum.PARAM_TYPE.getDefinition(String.class).new OptionValue(ParamTypeEnum.QUERY.getName()));
            f_READ_LIST.addFunctionInParameter(functionParameter);

            FunctionParameter outParameter = new FunctionParameter("result");
            outParameter.setParameterType(ParameterType.OUT);
                
            // With ENTITY the result is a plain LIST of the entity.
            switch (functionParamType) {
		        case ENTITY:
                	outParameter.setType(originalModelElement);
                	outParameter.setCollectionType(CollectionType.LIST);
				break;
		        case COMPLEX_TYPE:
                    ComplexType resultType = this.convertWithOtherConverter(ComplexType.class, originalModelElement);
                    if(resultType != null) {
                        // For COMPLEX_TYPE the complex type is converted once more; if a converter
                        // supplies a wrapper type, that wrapper is the single result type,
                        // otherwise the result is a LIST of the complex type.
                        ComplexType wrapperType = this.convertWithOtherConverter(ComplexType.class, resultType);
                        if(wrapperType != null) {
                            outParameter.setType(wrapperType);
                        } else {
                            outParameter.setType(resultType);
                        	outParameter.setCollectionType(CollectionType.LIST);
                        }
                    } else {
                    	throw new ModelConverterException("was not able to convert entity type '" + originalModelElement + "' to a complex type");
                    }
				break;

				default:
					throw new ModelConverterException("unhandled function param type '" + functionParamType + "'");
			}
                
            outParameter.setOriginatingElement(originalModelElement);
            f_READ_LIST.addFunctionOutParameter(outParameter);
        }
        
        // UPDATE and CREATE are generated only for non-abstract entities, since both take a full
        // instance as input.
        if(originalModelElement.hasStorageFunction(StorageFunction.UPDATE) && !originalModelElement.isAbstractType()) {

            optionValuePurpose = optionDefinitionPurpose.new OptionValue(PurposeEnum.UPDATE.getName());
            // UPDATE is marked idempotent (true), while CREATE below is marked non-idempotent
            // (false).
            optionValueIdempotent = optionDefinitionIdempotent.new OptionValue(true);

            Function f_UPDATE = new Function(FunctionEnum.UPDATE.getName(), resultingModelElement);
            setConversionDetails(f_UPDATE);

            f_UPDATE.addOptions(optionValuePurpose, optionValueIdempotent);
            f_UPDATE.setStorageFunction(StorageFunction.UPDATE);
            f_UPDATE.setOriginatingElement(originalModelElement);
            this.addBusinessExceptions(originalModelElement.getExceptions().get(StorageFunction.UPDATE), f_UPDATE);

            FunctionParameter functionParameter = null;

            // As in DELETE and READ, the id fields become path parameters, named as shown for
            // DELETE.
            if(idFields.size() > 0) {
                for(EntityField idField : idFields) {
                    functionParameter = new FunctionParameter(idFields.size() == 1 ? FunctionEnum.PARAM_NAME_ID : idField.getName());
                    functionParameter.setParameterType(ParameterType.IN);
                    functionParameter.setType(idField.getType());
                    functionParameter.setOriginatingElement(idField);
                    functionParameter.addOptions(RestOptionEnum.PARAM_TYPE.getDefinition(String.class).new OptionValue(ParamTypeEnum.PATH.getName()));
                    f_UPDATE.addFunctionInParameter(functionParameter);
                }
            }
            
            // The body parameter is named PARAM_NAME_ENTITY and typed as the entity for ENTITY, or
            // named PARAM_NAME_BEAN and typed as the converted complex type for COMPLEX_TYPE.
            switch (functionParamType) {
		        case ENTITY:
	                functionParameter = new FunctionParameter(FunctionEnum.PARAM_NAME_ENTITY);
	                functionParameter.setParameterType(ParameterType.IN);
		        	functionParameter.setType(originalModelElement);
				break;
		        case COMPLEX_TYPE:
	                functionParameter = new FunctionParameter(FunctionEnum.PARAM_NAME_BEAN);
	                functionParameter.setParameterType(ParameterType.IN);
                    ComplexType resultType = this.convertWithOtherConverter(ComplexType.class, originalModelElement);
                    if(resultType != null) {
                        functionParameter.setType(resultType);
                    } else {
                    	throw new ModelConverterException("was not able to convert entity type '" + originalModelElement + "' to a complex type");
                    }
				break;

				default:
					throw new ModelConverterException("unhandled function param type '" + functionParamType + "'");
			}
                
            // The originating element and the registration are set after the switch, so they apply
            // to whichever parameter the switch created.
            functionParameter.setOriginatingElement(originalModelElement);
            f_UPDATE.addFunctionInParameter(functionParameter);

            {
                // The UPDATE result repeats the conversion of the body type, so input and output
                // share the same type for either option value.
                FunctionParameter outParameter = new FunctionParameter("result");
	            outParameter.setParameterType(ParameterType.OUT);

	            switch (functionParamType) {
			        case ENTITY:
	                	outParameter.setType(originalModelElement);
					break;
			        case COMPLEX_TYPE:
	                    ComplexType resultType2 = this.convertWithOtherConverter(ComplexType.class, originalModelElement);
	                    if(resultType2 != null) {
	                        outParameter.setType(resultType2);
	                    } else {
	                    	throw new ModelConverterException("was not able to convert entity type '" + originalModelElement + "' to a complex type");
	                    }
					break;
	
					default:
						throw new ModelConverterException("unhandled function param type '" + functionParamType + "'");
				}
	            
	            outParameter.setOriginatingElement(originalModelElement);
	            f_UPDATE.addFunctionOutParameter(outParameter);
            }
        }

        // CREATE has no id parameters at all: only the body parameter and a result of the same
        // type, so the id is not part of the request path.
        if(originalModelElement.hasStorageFunction(StorageFunction.CREATE) && !originalModelElement.isAbstractType()) {

            optionValuePurpose = optionDefinitionPurpose.new OptionValue(PurposeEnum.CREATE.getName());
            optionValueIdempotent = optionDefinitionIdempotent.new OptionValue(false);

            Function f_CREATE = new Function(FunctionEnum.CREATE.getName(), resultingModelElement);
            setConversionDetails(f_CREATE);
            f_CREATE.addOptions(optionValuePurpose, optionValueIdempotent);
            f_CREATE.setStorageFunction(StorageFunction.CREATE);
            f_CREATE.setOriginatingElement(originalModelElement);
            this.addBusinessExceptions(originalModelElement.getExceptions().get(StorageFunction.CREATE), f_CREATE);
            
            FunctionParameter functionParameter = null;
            
            // Same body-parameter choice as UPDATE: entity-typed PARAM_NAME_ENTITY or
            // complex-typed PARAM_NAME_BEAN.
            switch (functionParamType) {
		        case ENTITY:
	                functionParameter = new FunctionParameter(FunctionEnum.PARAM_NAME_ENTITY);
	                functionParameter.setParameterType(ParameterType.IN);
		        	functionParameter.setType(originalModelElement);
				break;
		        case COMPLEX_TYPE:
	                functionParameter = new FunctionParameter(FunctionEnum.PARAM_NAME_BEAN);
	                functionParameter.setParameterType(ParameterType.IN);
                    ComplexType resultType = this.convertWithOtherConverter(ComplexType.class, originalModelElement);
                    if(resultType != null) {
                        functionParameter.setType(resultType);
                    } else {
                    	throw new ModelConverterException("was not able to convert entity type '" + originalModelElement + "' to a complex type");
                    }
				break;

				default:
					throw new ModelConverterException("unhandled function param type '" + functionParamType + "'");
			}

            functionParameter.setOriginatingElement(originalModelElement);
            f_CREATE.addFunctionInParameter(functionParameter);

            {
                FunctionParameter outParameter = new FunctionParameter("result");
	            outParameter.setParameterType(ParameterType.OUT);

	            // The created instance is returned with the same type as the body parameter.
	            switch (functionParamType) {
			        case ENTITY:
	                	outParameter.setType(originalModelElement);
					break;
			        case COMPLEX_TYPE:
	                    ComplexType resultType2 = this.convertWithOtherConverter(ComplexType.class, originalModelElement);
	                    if(resultType2 != null) {
	                        outParameter.setType(resultType2);
		                } else {
	                    	throw new ModelConverterException("was not able to convert entity type '" + originalModelElement + "' to a complex type");
	                    }
					break;
	
					default:
						throw new ModelConverterException("unhandled function param type '" + functionParamType + "'");
				}
	            
	            outParameter.setOriginatingElement(originalModelElement);
	            f_CREATE.addFunctionOutParameter(outParameter);
            }
        }
            
        // An entity with the MULTI_PURPOSE storage function gets no extra function from this
        // block.
        if(originalModelElement.hasStorageFunction(StorageFunction.MULTI_PURPOSE)) {
        	// noop
        }
        
        {
            // add the consumes relationships
        	for(Entity consumedEntity : originalModelElement.getConsumedEntities()) {
        		// The consumed entity and the function module converted from it are both recorded,
        		// so generated code can refer to either side of the relationship.
        		resultingModelElement.addConsumedEntity(consumedEntity);
        		FunctionModule consumedFunctionModule = this.convertWithOtherConverter(FunctionModule.class, consumedEntity);
        		resultingModelElement.addConsumedFunctionModule(consumedFunctionModule);
        	}
        }


        // add any search methods
        List<EntityField> searchableFields = originalModelElement.getAllEntityFields().stream().filter(EntityField::isSearchable).collect(Collectors.toList());
        // A search function is added only if at least one field, including those from
        // getAllEntityFields and not just declared ones, is searchable.
        if(!searchableFields.isEmpty()) {
            OptionDefinition<String> operationOptionDefinition = RestOptionEnum.OPTION_DEFINITION_OPERATION;
            // The search function is fixed to HTTP GET on the "/search" sub-path, with every
            // criterion passed as a query parameter.
            OptionDefinition.OptionValue optionOperation = operationOptionDefinition.new OptionValue("GET");

            OptionDefinition<String> pathOptionDefinition = RestOptionEnum.OPTION_DEFINITION_PATH;
            OptionDefinition.OptionValue optionPath = pathOptionDefinition.new OptionValue("/search");

            OptionDefinition<String> paramTypeOptionDefinition = RestOptionEnum.OPTION_DEFINITION_PARAM_TYPE;
            OptionDefinition.OptionValue optionQuery = paramTypeOptionDefinition.new OptionValue(ParamTypeEnum.QUERY.getName());

            // Unlike the CRUD functions, the search function gets no storage function, no purpose
            // option and no business exceptions.
            Function searchFunction = new Function(FunctionEnum.SEARCH.getName(), resultingModelElement);
            searchFunction.setOriginatingElement(originalModelElement);
            // One IN parameter per searchable field keeps the field's name, type and collection
            // type; all of them share the single QUERY option value created above.
            for (EntityField field : searchableFields) {
                FunctionParameter searchParameter = new FunctionParameter(field.getName());
                searchParameter.setType(field.getType());
                searchParameter.setCollectionType(field.getCollectionType());
                searchParameter.setParameterType(ParameterType.IN);
                searchParameter.addOptions(optionQuery);
                searchFunction.addFunctionInParameter(searchParameter);
            }

            FunctionParameter searchResult = new FunctionParameter("result");

            // The result element type follows the function-param-type option, and the result is
            // then always made a LIST, so a search can return zero or many matches.
            switch (getConverterOptions().getFunctionParamType()) {
                case ENTITY:                    
                    searchResult.setType(originalModelElement);
                    break;
                case COMPLEX_TYPE:
                    ComplexType resultType = this.convertWithOtherConverter(ComplexType.class, originalModelElement);
                    if (resultType != null) {
                        searchResult.setType(resultType);
                    } else {
                        throw new ModelConverterException("was not able to convert entity type '" + originalModelElement + "' to a complex type");
                    }
                    break;
                default:
                    throw new ModelConverterException("unhandled function param type '" + functionParamType + "'");
            }

            searchResult.setCollectionType(CollectionType.LIST);
            searchResult.setParameterType(ParameterType.OUT);
            searchFunction.addFunctionOutParameter(searchResult);

            // The GET and "/search" options are attached to the search function only after its
            // parameters are in place.
            searchFunction.addOptions(optionOperation);
            searchFunction.addOptions(optionPath);
        }

        // Functions copied from the previous model are added last, after the generated CRUD and
        // search functions.
        addAdditionalFunctions(originalModelElement, resultingModelElement);
    }

	/**
	 * Copies functions from an existing function module in the previous model whose name and
	 * namespace name equal those of the entity's persistence module, re-typing entity parameters
	 * according to the function-param-type option.
	 */
	private void addAdditionalFunctions(S originalModelElement, T resultingModelElement) {
		// The previous model is the model this one was converted from; when there is none, no
		// function is copied.
		Model previousModel = this.getModel().getOriginatingElement(Model.class);

		FunctionParamTypeEnum functionParamType = getConverterOptions().getFunctionParamType();

		OptionDefinitionString optionDefinitionPurpose = new OptionDefinitionString(RestOptionEnum.PURPOSE.getName());

		if(previousModel != null) {
    	    PersistenceModule persistenceModule = originalModelElement.getPersistenceModule();

			// look for existing but special function modules
            Set<FunctionModule> functionModules = previousModel.getElements(FunctionModule.class);
            
            for(FunctionModule functionModule : functionModules) {
            	// Matching is done by plain names: a module named like the persistence module but
            	// in a namespace with another name is ignored.
            	if(functionModule.getName().equals(persistenceModule.getName()) && functionModule.getNamespace().getName().equals(persistenceModule.getNamespace().getName())) {
            		// iterate over all the functions and create the same functions here
            		
            		for(Function existingFunction : functionModule.getFunctions()) {
            			
            			// Only functions with exactly one output parameter are considered, because
            			// that parameter decides whether the function belongs to this entity.
            			if(existingFunction.getFunctionOutParameters().size() != 1) {
            				continue;
            			}
            			
            			FunctionParameter existingFunctionOutParameter = existingFunction.getFunctionOutParameters().iterator().next();

            			// The single output must be typed with this very entity instance
            			// (reference comparison); functions returning other types or collections
            			// of other entities are skipped.
            			if(existingFunctionOutParameter.getType() != originalModelElement) {
            				continue;
            			}

            			OptionDefinition.OptionValue purpose = existingFunction.getOption(RestOptionEnum.PURPOSE.getName(), String.class);
            			OptionDefinition.OptionValue idempotent = existingFunction.getOption(RestOptionEnum.IDEMPOTENT.getName(), Boolean.class);
            			
            			// A function without a PURPOSE option is treated as a READ function.
            			if(purpose == null) {
            				// use a default option value
            				purpose = optionDefinitionPurpose.new OptionValue(PurposeEnum.READ.getName());
            			}

            			// The purpose name is mapped to a PurposeEnum entry and from there to a
            			// storage function, e.g. "UPDATE" gives StorageFunction for UPDATE on the
            			// new function.
            			PurposeEnum purposeEnumEntry = PurposeEnum.getByName((String) purpose.getOptionValue());
            			
                        // The new function keeps the existing function's name and is placed in the
                        // resulting module; the same purpose and, if present, idempotent option
                        // values are attached.
                        Function newFunction = new Function(existingFunction.getName(), resultingModelElement);
                        newFunction.setStorageFunction(StorageFunction.fromPurposeEnum(purposeEnumEntry));
                        
                        setConversionDetails(newFunction);
                        newFunction.addOptions(purpose);
                        if(idempotent != null) {
                            newFunction.addOptions(idempotent);
                        }
	                    // The originating element is the existing function, not the entity, so the
	                    // copy can be traced back to its source.
	                    newFunction.setOriginatingElement(existingFunction);
            			
            			// add all the input parameters from the existing operation
            			for(FunctionParameter existingInParam : existingFunction.getFunctionInParameters()) {
            				FunctionParameter functionParameter = new FunctionParameter(existingInParam.getName());
                            functionParameter.setParameterType(ParameterType.IN);
            				// Entity-typed parameters are mapped like the generated functions'
            				// parameters: kept as entity for ENTITY, converted to a complex type
            				// for COMPLEX_TYPE; all other types are taken over as they are.
            				if(existingInParam.getType() instanceof Entity) {
            					Entity entityType = (Entity) existingInParam.getType();
            					switch (functionParamType) {
            			        case ENTITY:
                                	functionParameter.setType(entityType);
            					break;
            			        case COMPLEX_TYPE:
                                    ComplexType resultType = this.convertWithOtherConverter(ComplexType.class, entityType);
                                    if(resultType != null) {
                                        functionParameter.setType(resultType);
                                    } else {
                                    	throw new ModelConverterException("was not able to convert entity type '" + entityType + "' to a complex type");
                                    }
            					break;

            						default:
            							throw new ModelConverterException("unhandled function param type '" + functionParamType + "'");
            					}
            				} else {
            					functionParameter.setType(existingInParam.getType());
            				}
            				functionParameter.setOriginatingElement(existingInParam);
            				// The existing parameter's PARAM_TYPE option (path, query, etc.) is
            				// carried over when present, so the copied parameter is passed the
            				// same way.
            				OptionDefinition.OptionValue pathParam = existingInParam.getOption(RestOptionEnum.PARAM_TYPE.getName(), String.class);
            				if(pathParam != null) { functionParameter.addOptions(pathParam); }
            				newFunction.addFunctionInParameter(functionParameter);
            			}

            			// add all the output parameters from the existing operation
            			for(FunctionParameter existingOutParam : existingFunction.getFunctionOutParameters()) {
            				// Output parameters are copied with the same type mapping, but no
            				// PARAM_TYPE option is taken over for them.
            				FunctionParameter functionParameter = new FunctionParameter(existingOutParam.getName());
                    		functionParameter.setParameterType(ParameterType.OUT);
            				if(existingOutParam.getType() instanceof Entity) {
            					Entity entityType = (Entity) existingOutParam.getType();
            					switch (functionParamType) {
            			        case ENTITY:
                                	functionParameter.setType(entityType);
            					break;
            			        case COMPLEX_TYPE:
                                    ComplexType resultType = this.convertWithOtherConverter(ComplexType.class, entityType);
                                    if(resultType != null) {
                                        functionParameter.setType(resultType);
                                    } else {
                                    	throw new ModelConverterException("was not able to convert entity type '" + entityType + "' to a complex type");
                                    }
            					break;

            						default:
            							throw new ModelConverterException("unhandled function param type '" + functionParamType + "'");
            					}
            				} else {
                				functionParameter.setType(existingOutParam.getType());
            				}
            				functionParameter.setOriginatingElement(existingOutParam);
            				newFunction.addFunctionOutParameter(functionParameter);
            			}
            			
            			// add the business exceptions
            			for(BusinessException bs : existingFunction.getBusinessExceptions()) {
            				// The existing BusinessException objects are added to the new function
            				// directly, so both functions refer to the same exception instances.
            				newFunction.addBusinessException(bs);
            			}
            		}
            		
            	}
            }
            
		}
	}

	/**
	 * Links the resulting module to the persistence module that contains the entity; onConvert
	 * calls it once per conversion.
	 */
	private void addPersistenceModule(S originatingElement, T resultingModelElement) {
		// link the function module to the persistence module
	    PersistenceModule persistenceModule = originatingElement.getPersistenceModule();
	    resultingModelElement.addPersistenceModule(persistenceModule);
	}

    @Override
    public boolean isResponsibleFor(Object originalModelElement, ModelElementI previousResultingModelElement) {
        boolean result = super.isResponsibleFor(originalModelElement, previousResultingModelElement);
        
        if(result) {
            // The cast relies on the superclass having accepted the element, which for this
            // converter's S means an Entity.
            Entity entity = (Entity) originalModelElement;
            
            // Mapped superclasses and abstract entities never get their own function module; only
            // their concrete subclasses do.
            if(entity.isMappedSuperclass() || entity.isAbstractType()) {
            	result = false;
            } else {
	            // don't return true if the entity does not have id fields
	            List<EntityField> idFields = entity.getIdFields();
	            // The same own-then-inherited id lookup as in onConvert is done here, so entities
	            // without any id field are declined instead of making onConvert throw.
	            if(idFields.size() == 0) {
	                // in case no id fields are in this entity, we look for id fields in super-entities:
	                
	                Set<EntityField> aParentsIdFields = entity.getAParentsIdFields();
	                if(aParentsIdFields.size() == 0) {
	                    result = false;
	                }
	            }
            }
            if(result) {
	            // only convert entities that are externalizable
	        	result = entity.getExternalizable() == null || entity.getExternalizable() == Boolean.TRUE;
	        }
            
            if(result) {
                // The final say goes to isEntityExternalized, which is called only for entities
                // that passed every check above.
                result = isEntityExternalized(entity);
            }
        }
        
        return result;
    }
    
    @Override
    protected T onCreateModelElement(S originalModelElement, ModelElementI previousResultingModelElement) {
        
        T result = (T) new FunctionModule(originalModelElement.getName());
        
        // set a function module name that will be the path in the URL
        OptionDefinitionString pathOptionDefinition = RestOptionEnum.OPTION_DEFINITION_PATH;
        // The URL path is the entity name in lower case, e.g. an entity "OrderItem" yields the
        // path "orderitem".
        OptionDefinition.OptionValue pathOptionValue = pathOptionDefinition.new OptionValue(result.getName().toLowerCase());
        result.addOptions(pathOptionValue);

        {
            // propagate any consumes / produces media types from the entity to the function module
        	OptionDefinition.OptionValue consumesMediaTypes = originalModelElement.getOption(RestOptionEnum.CONSUMES.getName(), String.class);
        	// The entity's CONSUMES option is copied only when it holds at least one value;
        	// onConvert later adds the XML/JSON consumes and produces values as well.
        	if(consumesMediaTypes != null && consumesMediaTypes.getOptionValues() != null && !consumesMediaTypes.getOptionValues().isEmpty()) {
        		result.addOptions(consumesMediaTypes);
        	}

        	OptionDefinition.OptionValue producesMediaTypes = originalModelElement.getOption(RestOptionEnum.PRODUCES.getName(), String.class);
        	// The same rule applies to PRODUCES: a missing option or an empty value list is not
        	// copied.
        	if(producesMediaTypes != null && producesMediaTypes.getOptionValues() != null && producesMediaTypes.getOptionValues().size() > 0) {
        		result.addOptions(producesMediaTypes);
        	}
        }
        
        return result;
    }
    
	/**
     * Add the exceptions of a storage function to the function, so that they then become exceptions of the function.
     * 
     * @param exceptionTypes the exception types of the storage function
	 * @param f the resulting function that gets the business exceptions
     */
    private void addBusinessExceptions(Collection<ExceptionType> exceptionTypes, Function f) {
        // A null collection, as returned when the entity defines no exceptions for a storage
        // function, adds nothing; an empty one likewise adds nothing.
        if(exceptionTypes != null) {

        	// let's check whether we have a parent business exception
        	BusinessException parentBusinessException = null;
            // Within a capability, the capability is converted to a BusinessException that serves
            // as parent of every newly created exception; without one the parent stays null.
            Capability capability = getModelConverter().getCapabilityContext();
            if(capability != null) {
            	parentBusinessException = this.convertWithOtherConverter(BusinessException.class, capability);
            }

            for (ExceptionType eType : exceptionTypes) {
        		
        		BusinessException be = null;
        		
           		// An exception type that already has a BusinessException extension reuses it
           		// unchanged, so its parent and module are not touched here.
           		if(eType.getSingleExtensionElement(BusinessException.class) != null) {
           			be = eType.getSingleExtensionElement(BusinessException.class);
           		} else {
           			// Otherwise a new BusinessException with the exception type's name is created,
           			// traced back to the type, placed under the capability's parent exception and
           			// assigned to the function's module.
           			be = new BusinessException(eType.getName());
           			be.setOriginatingElement(eType);
           			be.setParent(parentBusinessException);
           			be.setModule(f.getModule());
           		}
                
        		// Each exception, reused or new, is added to the function in the order the
        		// exception types are listed.
        		f.addBusinessException(be);
            }
        }
    }
}
